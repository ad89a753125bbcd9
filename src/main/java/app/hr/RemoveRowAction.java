/*
 * Removes one entry from the shared punch list and redraws the container from what is left. The
 * index is captured when the action is built, so it only points at the intended entry while the
 * list has not changed since then; an index at or past the size throws IndexOutOfBoundsException.
 */
package app.hr;

import android.widget.LinearLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RemoveRowAction extends Lambda implements Function0 {
    public final List items;
    public final int index;
    public final LinearLayout container;
    public final LeaveScreen owner;
    public RemoveRowAction(List items, int index, LinearLayout container, LeaveScreen owner) {
        super(0);
        this.items = items;
        this.index = index;
        this.container = container;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // remove(int) shifts later entries down by one: removing index 1 from [a, b, c] leaves [a,
        // c].
        items.remove(index);
        LeaveScreen.renderPunchRows(container, owner, items);
        return Unit.INSTANCE;
    }
}
