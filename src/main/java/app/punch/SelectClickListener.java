/*
 * Click listener that passes its fixed index, boxed as an Integer, to onSelect unless it was built
 * disabled.
 */
package app.punch;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class SelectClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so enabling the item later needs a new listener.
     */
    public final boolean disabled;
    public final Function1 onSelect;
    public final int index;

    public SelectClickListener(boolean disabled, Function1 onSelect, int index) {
        this.disabled = disabled;
        this.onSelect = onSelect;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        if (!this.disabled) {
            this.onSelect.invoke(Integer.valueOf(this.index));
        }
    }
}
