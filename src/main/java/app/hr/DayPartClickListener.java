/*
 * Builds one HalfDayChoiceListener from the constructor arguments and keeps it. Each click opens a
 * list dialog whose picks go to that listener. The dialog reads its context and side from the
 * listener's own fields, so this class holds no other state, and halfSide only chooses the dialog
 * title here.
 */
package app.hr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import kotlin.jvm.internal.Ref;

/**
 * Opens the full / morning / afternoon choice for the first (halfSide 0) or last day of a leave.
 * The arguments are HalfDayChoiceListener's, which handles the pick.
 */
public final class DayPartClickListener implements View.OnClickListener {
    public final HalfDayChoiceListener choice;

    /**
     * Every argument is forwarded unchanged and in the same order. Adding or reordering one must
     * be matched in HalfDayChoiceListener's constructor.
     */
    public DayPartClickListener(int halfSide, LinearLayout modeBox, LinearLayout halfLine, LinearLayout timeBox,
            TextView dayPartButton, TextView typeButton, TextView balanceLine, TextView fullOnlyLine, TextView dateLabel,
            TextView rangeButton, TextView halfLabel, TextView startTimeButton, TextView endTimeButton, TextView totalLine,
            TextView warnLine, TextView submit, LeaveScreen host, List types, List balances, Ref.BooleanRef timeMode,
            Ref.IntRef typeIndex, Ref.IntRef startTimeMin, Ref.IntRef endTimeMin, Ref.LongRef endMs, Ref.LongRef startMs,
            Ref.ObjectRef selectedHalf, Ref.ObjectRef refreshRef, Ref.ObjectRef otherHalf) {
        this.choice = new HalfDayChoiceListener(halfSide, modeBox, halfLine, timeBox, dayPartButton, typeButton,
                balanceLine, fullOnlyLine, dateLabel, rangeButton, halfLabel, startTimeButton, endTimeButton, totalLine,
                warnLine, submit, host, types, balances, timeMode, typeIndex, startTimeMin, endTimeMin, endMs, startMs,
                selectedHalf, refreshRef, otherHalf);
    }

    @Override
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(choice.host.context);
        // Any halfSide other than 0 gets the last-day title.
        builder.setTitle(choice.halfSide == 0 ? "วันแรก" : "วันสุดท้าย");
        // HalfDayChoiceListener maps the item index to "full", "am", "pm" in this order.
        builder.setItems(new String[]{"เต็มวัน", "ครึ่งเช้า", "ครึ่งบ่าย"}, choice);
        // A new builder and dialog are made on each click, but the same listener receives every
        // pick.
        builder.show();
    }
}
