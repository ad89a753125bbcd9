/*
 * Routes a tap on one tab to TabBar.select, using the tab position captured when the listener was
 * made.
 */
package app.punch;

import android.view.View;

public final class IndexClickListener implements View.OnClickListener {
    public final TabBar tabBar;
    public final int index;

    public IndexClickListener(TabBar tabBar, int index) {
        this.tabBar = tabBar;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        this.tabBar.select(this.index);
    }
}
