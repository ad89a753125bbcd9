package app.hr;

import android.widget.LinearLayout;

import java.util.List;

import functions.ClickAction;
import support.LambdaBase;
import z2.h_2;

public final class RemoveRowAction extends LambdaBase implements ClickAction {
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
        // remove(int) shifts later entries down by one. An index captured earlier for a later row
        // now names the entry after it. index must be in range.
        items.remove(index);
        LeaveScreen.renderRecords(container, owner, items);
        return h_2.a;
    }
}
