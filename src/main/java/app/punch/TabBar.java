/*
 * Builds a bottom navigation bar: a thin divider above one horizontal row with an equal-width tab
 * per label. Each tab can hold an icon over a pill-shaped selection indicator, a hidden count
 * badge, and a one-line label. The constructor records every tab's views in parallel lists.
 * select, reached from each tab's IndexClickListener or called directly, walks those lists to
 * restyle the tabs and then reports the index through onSelect. The finished view is exposed as
 * root.
 */
package app.punch;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import app.ui.ViewFactory;

public final class TabBar {
    public final List<String> labels;
    public final List<Integer> iconResIds;
    public final Function1 onSelect;
    /**
     * These five lists are parallel: position i in each holds the views of tab i, and iconViews
     * holds null for a tab without an icon.
     */
    public final ArrayList<TextView> labelViews;
    public final ArrayList<ImageView> iconViews;
    public final ArrayList<View> indicatorViews;
    public final ArrayList<TextView> badgeViews;
    public final ArrayList<LinearLayout> tabViews;
    public final LinearLayout root;

    public TabBar(AppCompatActivity context, List<String> labels, List<Integer> iconResIds, Function1 onSelect) {
        this.labels = labels;
        this.iconResIds = iconResIds;
        this.onSelect = onSelect;
        this.labelViews = new ArrayList<>();
        this.iconViews = new ArrayList<>();
        this.indicatorViews = new ArrayList<>();
        this.badgeViews = new ArrayList<>();
        this.tabViews = new ArrayList<>();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Palette.SURFACE);
        View divider = new View(root.getContext());
        divider.setBackgroundColor(Palette.DIVIDER);
        // A 1 dp divider sits above the row of tabs.
        root.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewFactory.dp(root.getContext(), 1)));
        LinearLayout row = new LinearLayout(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        Iterator<String> iterator = labels.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            String label = iterator.next();
            int nextIndex = i + 1;
            // Guards against the int index wrapping negative after more than Integer.MAX_VALUE
            // labels.
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            LinearLayout tab = new LinearLayout(root.getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setClickable(true);
            tab.setContentDescription(label);
            tab.setMinimumHeight(ViewFactory.dp(tab.getContext(), 64));
            tab.setPadding(0, ViewFactory.dp(tab.getContext(), 8), 0, ViewFactory.dp(tab.getContext(), 8));
            // Each tab gets its own listener with its fixed position, so a tap runs select for
            // that tab.
            tab.setOnClickListener(new IndexClickListener(this, i));

            // Icon area: selection pill behind the icon, with a count badge on top.
            FrameLayout iconFrame = new FrameLayout(root.getContext());
            View indicator = new View(root.getContext());
            // The 999 radius exceeds the 30 dp height, so the shape draws as a full pill.
            indicator.setBackground(ViewFactory.roundedBackground(indicator.getContext(), Palette.INDICATOR, 999.0F, null));
            // INVISIBLE rather than GONE keeps the frame's layout stable; select toggles it.
            indicator.setVisibility(View.INVISIBLE);
            iconFrame.addView(indicator, new FrameLayout.LayoutParams(ViewFactory.dp(root.getContext(), 56), ViewFactory.dp(root.getContext(), 30), Gravity.CENTER));
            List<Integer> icons = this.iconResIds;
            Integer iconRes;
            ImageView imageView;
            // Icons match labels by position, so a null or shorter icon list leaves the later tabs
            // without an icon.
            if (icons != null && (iconRes = (Integer) CollectionsKt.getOrNull(icons, i)) != null) {
                imageView = ViewFactory.icon(root.getContext(), iconRes.intValue(), Palette.TEXT_MUTED, 22);
            } else {
                imageView = null;
            }
            if (imageView != null) {
                iconFrame.addView(imageView, new FrameLayout.LayoutParams(ViewFactory.dp(root.getContext(), 22), ViewFactory.dp(root.getContext(), 22), Gravity.CENTER));
            }
            TextView badge = ViewFactory.text(root.getContext(), "", 10.5F, Palette.BADGE_TEXT, true);
            badge.setGravity(Gravity.CENTER);
            badge.setIncludeFontPadding(false);
            badge.setMinWidth(ViewFactory.dp(badge.getContext(), 18));
            badge.setPadding(ViewFactory.dp(badge.getContext(), 4), 0, ViewFactory.dp(badge.getContext(), 4), 0);
            badge.setBackground(ViewFactory.roundedBackground(badge.getContext(), Palette.BADGE_BACKGROUND, 999.0F, null));
            // Badges start hidden and empty; nothing in this class fills or shows them.
            badge.setVisibility(View.GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, ViewFactory.dp(root.getContext(), 18), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // On a top-centered badge, the 20 dp left margin moves it right of the icon's center.
            badgeParams.leftMargin = ViewFactory.dp(root.getContext(), 20);
            iconFrame.addView(badge, badgeParams);
            // Without an icon, the whole frame with its indicator and badge is left out and the
            // tab shows only its label. Those views still go into the lists.
            if (imageView != null) {
                tab.addView(iconFrame, new LinearLayout.LayoutParams(ViewFactory.dp(root.getContext(), 64), ViewFactory.dp(root.getContext(), 30)));
            }

            TextView textView = ViewFactory.text(root.getContext(), label, 12.5F, Palette.TEXT_MUTED, true);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = ViewFactory.dp(root.getContext(), 2);
            tab.addView(textView, labelParams);
            this.labelViews.add(textView);
            this.iconViews.add(imageView);
            this.indicatorViews.add(indicator);
            this.badgeViews.add(badge);
            this.tabViews.add(tab);
            // Zero width with weight 1 splits the row evenly among all tabs.
            row.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            i = nextIndex;
        }
        root.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // No tab looks selected until select is first called.
        this.root = root;
    }

    /**
     * Gives the matching tab's label and icon the accent color, shows its indicator and marks it
     * selected, and resets every other tab. An index outside the list leaves all tabs unselected.
     */
    public final void select(int index) {
        int i = 0;
        for (TextView textView : this.labelViews) {
            int nextIndex = i + 1;
            if (i < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            boolean selected = i == index;
            textView.setTextColor(selected ? Palette.ACCENT_DARK : Palette.TEXT_MUTED);
            ImageView imageView = this.iconViews.get(i);
            if (imageView != null) {
                imageView.setColorFilter(selected ? Palette.ACCENT_DARK : Palette.TEXT_MUTED);
            }
            this.indicatorViews.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            this.tabViews.get(i).setSelected(selected);
            i = nextIndex;
        }
        // The callback runs after restyling, even when the index matched no tab.
        this.onSelect.invoke(index);
    }
}
