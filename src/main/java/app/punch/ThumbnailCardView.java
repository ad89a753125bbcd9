package app.punch;

import android.graphics.drawable.GradientDrawable;
import android.util.LruCache;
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
    /**
     * One cache shared by every card. With the default entry size it holds at most 4 entries.
     */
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
        // Square 48dp card. The label's text size is 48 * 0.44 = 21.12.
        int dp = ViewFactory.dp(activity, 48);
        this.size = dp;
        TextView textView = ViewFactory.text(activity, "", 48 * 0.44f, -1, true);
        // Gravity 17 is CENTER, and shape 1 is an oval background.
        textView.setGravity(17);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        gradientDrawable.setColor(Palette.ACCENT);
        textView.setBackground(gradientDrawable);
        this.label = textView;
        ImageView imageView = new ImageView(activity);
        imageView.setVisibility(8);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.thumbnail = imageView;
        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(dp, dp));
        // Added after the label, so the image draws over it once made visible.
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(dp, dp));
        this.container = frameLayout;
    }

    public final void bind(String name, String pic) {
        TextView textView = this.label;
        // A null name shows "?", as does a derived character that is blank.
        if (name == null) {
            name = "?";
        }
        CharSequence trim = StringsKt.trim(name);
        String ch = StringsKt.take(trim.toString(), 1);
        if (StringsKt.isBlank(ch)) {
            ch = "?";
        }
        textView.setText(ch);
        String trim2 = pic != null ? StringsKt.trim(pic).toString() : null;
        // A null or empty picture hides the image and clears currentUrl, leaving only the label.
        if (trim2 == null || trim2.length() <= 0) {
            trim2 = null;
        }
        final ImageView thumbView = this.thumbnail;
        if (trim2 == null) {
            this.currentUrl = null;
            thumbView.setImageDrawable(null);
            thumbView.setVisibility(8);
            return;
        }
        // Skips reloading when the same URL is already visible.
        if (Intrinsics.areEqual(trim2, this.currentUrl) && thumbView.getVisibility() == 0) {
            return;
        }
        this.currentUrl = trim2;
        // The image stays hidden, and the label shows, until loadThumbnail runs for the new
        // URL.
        thumbView.setVisibility(8);
        final String url = trim2;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> ThumbnailLoaderKt.loadThumbnail(this, url, c));
    }
}
