package app.hr;

import android.widget.LinearLayout;

import java.util.List;

import functions.ChannelHandler;
import support.LambdaBase;
import z2.h_2;

public final class RowValueLambda extends LambdaBase implements ChannelHandler {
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
    public final Object invoke(Object p1) {
        // The argument must be a Number. index must still be in range, or set throws. The copy
        // replaces the entry, and then every row is redrawn from items.
        int value = ((Number) p1).intValue();
        List list = items;
        list.set(index, DirectionEntry.copy((DirectionEntry) list.get(index), (String)null, value, 1));
        LeaveScreen.renderRecords(container, owner, items);
        return h_2.a;
    }
}
