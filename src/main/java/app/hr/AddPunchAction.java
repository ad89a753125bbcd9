package app.hr;

import android.widget.LinearLayout;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AddPunchAction extends Lambda implements Function0 {
    public final LinearLayout rows;
    public final LeaveScreen screen;
    public final ArrayList entries;
    public AddPunchAction(LinearLayout rows, LeaveScreen screen, ArrayList entries) {
        super(0);
        this.rows = rows;
        this.screen = screen;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        // The new row starts at the last row's time with the punch that usually follows it, so
        // a forgotten "out" takes one tap and a time change.
        DirectionEntry added = new DirectionEntry(480, "in");
        if (!entries.isEmpty()) {
            DirectionEntry last = (DirectionEntry) entries.get(entries.size() - 1);
            added = new DirectionEntry(last.minutes, nextDirection(last.direction));
        }
        entries.add(added);
        LeaveScreen.renderPunchRows(rows, screen, entries);
        return Unit.INSTANCE;
    }

    private static String nextDirection(String last) {
        if ("in".equals(last)) return "out";
        if ("break_start".equals(last)) return "break_end";
        if ("break_end".equals(last)) return "out";
        return "in";
    }
}
