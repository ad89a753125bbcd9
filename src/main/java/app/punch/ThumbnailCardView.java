/*
 * Shows a round avatar: a 48dp accent-colored circle with the name's first character, with an
 * image view on top for the photo. bind sets the initial at once. For a new non-blank photo URL,
 * it hides the image and starts loadThumbnail in the activity's lifecycle scope. currentUrl
 * records the last bound URL, so a repeat bind of a visible image does nothing. The shared
 * LruCache holds up to four entries across all instances.
 */
package app.punch;

import android.graphics.drawable.GradientDrawable;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.ui.ViewFactory;

public final class ThumbnailCardView {
    public static final LruCache thumbnailCache = new LruCache(4);
    public final AppCompatActivity activity;
    public final ApiClient api;
    public String currentUrl;
    public final FrameLayout container;
    public final TextView label;
    public final int size;
    public final ImageView thumbnail;

    public ThumbnailCardView(AppCompatActivity activity, ApiClient api) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(api, "api");
        this.activity = activity;
        this.api = api;
        // Both children get this square pixel size, so the image exactly covers the label when
        // visible.
        int sizePx = ViewFactory.dp(activity, 48);
        this.size = sizePx;
        // The text size is 0.44 of 48, or 21.12.
        TextView textView = ViewFactory.text(activity, "", 48 * 0.44f, -1, true);
        textView.setGravity(Gravity.CENTER);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setColor(Palette.ACCENT);
        textView.setBackground(gradientDrawable);
        this.label = textView;
        ImageView imageView = new ImageView(activity);
        imageView.setVisibility(View.GONE);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.thumbnail = imageView;
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(sizePx, sizePx));
        // The image is added last, so it draws above the label; while it is GONE, the initial
        // shows.
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(sizePx, sizePx));
        this.container = frameLayout;
    }

    public final void bind(String name, String photo) {
        TextView textView = this.label;
        // A null name shows "?", as does a derived character that is blank.
        if (name == null) {
            name = "?";
        }
        CharSequence trimmedName = StringsKt.trim(name);
        // take(…, 1) keeps the first UTF-16 unit with its case, so "  delta" shows "d"; an
        // all-space name trims to "" and falls back to "?".
        String initial = StringsKt.take(trimmedName.toString(), 1);
        if (StringsKt.isBlank(initial)) {
            initial = "?";
        }
        textView.setText(initial);
        String photoUrl = photo != null ? StringsKt.trim(photo).toString() : null;
        // A blank photo counts as absent and clears currentUrl and the image.
        if (photoUrl == null || photoUrl.length() <= 0) {
            photoUrl = null;
        }
        final ImageView thumbView = this.thumbnail;
        if (photoUrl == null) {
            this.currentUrl = null;
            thumbView.setImageDrawable(null);
            thumbView.setVisibility(View.GONE);
            return;
        }
        // The early return also needs the image visible, so rebinding the same URL before a load
        // shows the image starts another load.
        if (Intrinsics.areEqual(photoUrl, this.currentUrl) && thumbView.getVisibility() == View.VISIBLE) {
            return;
        }
        this.currentUrl = photoUrl;
        // The image stays hidden, and the label shows, until loadThumbnail runs for the new
        // URL.
        thumbView.setVisibility(View.GONE);
        final String url = photoUrl;
        // The lifecycle scope cancels this coroutine when the activity is destroyed; loadThumbnail
        // gets this card and the URL captured at bind time.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ThumbnailLoaderKt.loadThumbnail(this, url, c));
    }
}
