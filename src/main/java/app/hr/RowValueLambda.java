/*
 * Callback for a picked minute value on one punch row. It replaces the entry at the stored index
 * with a copy built from the old entry and the new minutes, then redraws every row from the shared
 * list.
 */
package app.hr;

import android.widget.LinearLayout;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class RowValueLambda extends Lambda implements Function1 {
    public final List items;
    public final int index;
    public final LinearLayout container;
    public final LeaveScreen owner;
    public RowValueLambda(List items, int index, LinearLayout container, LeaveScreen owner) {
        super(1);
        this.items = items;
        this.index = index;
        this.container = container;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object picked) {
        // The value arrives as a Number and intValue drops any fraction, so 90.7 becomes 90.
        int minutes = ((Number) picked).intValue();
        // The list is updated in place before the redraw, so renderPunchRows reads the new
        // minutes.
        items.set(index, DirectionEntry.copy((DirectionEntry) items.get(index), null, minutes, 1));
        LeaveScreen.renderPunchRows(container, owner, items);
        return Unit.INSTANCE;
    }
}
