package app.hr;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;

/**
 * Dialog listener for the leave type list. It keeps every view and shared holder of the leave
 * card, so that picking a type can rebuild the whole card.
 */
public final class TypePickListener implements DialogInterface.OnClickListener {
    public final k3.m_2 typeIndex;
    public final List types;
    public final LeaveScreen owner;
    public final k3.l_2 timeMode;
    public final k3.n_2 endMs;
    public final k3.n_2 startMs;
    public final TextView typeButton;
    public final TextView balanceLine;
    public final LinearLayout modeBox;
    public final TextView fullOnlyLine;
    public final TextView dateLabel;
    public final TextView rangeButton;
    public final TextView halfLabel;
    public final LinearLayout halfLine;
    public final LinearLayout timeBox;
    public final TextView startTimeButton;
    public final k3.m_2 startTimeMin;
    public final TextView endTimeButton;
    public final k3.m_2 endTimeMin;
    public final TextView totalLine;
    public final TextView warnLine;
    public final TextView submit;
    public final List balances;
    public final k3.o_2 refreshRef;
    public final k3.o_2 startHalf;
    public final k3.o_2 endHalf;

    /**
     * Parameters follow the order of bindLeaveCard, with startTimeMin right after types, not the
     * order of the fields. Keep the two in step when adding state.
     */
    public TypePickListener(LeaveScreen owner, k3.m_2 typeIndex, List types, k3.m_2 startTimeMin, k3.l_2 timeMode, k3.n_2 endMs, k3.n_2 startMs, TextView typeButton, TextView balanceLine, LinearLayout modeBox, TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, LinearLayout timeBox, TextView startTimeButton, TextView endTimeButton, k3.m_2 endTimeMin, TextView totalLine, TextView warnLine, TextView submit, List balances, k3.o_2 refreshRef, k3.o_2 startHalf, k3.o_2 endHalf) {
        this.typeIndex = typeIndex;
        this.types = types;
        this.owner = owner;
        this.timeMode = timeMode;
        this.endMs = endMs;
        this.startMs = startMs;
        this.typeButton = typeButton;
        this.balanceLine = balanceLine;
        this.modeBox = modeBox;
        this.fullOnlyLine = fullOnlyLine;
        this.dateLabel = dateLabel;
        this.rangeButton = rangeButton;
        this.halfLabel = halfLabel;
        this.halfLine = halfLine;
        this.timeBox = timeBox;
        this.startTimeButton = startTimeButton;
        this.startTimeMin = startTimeMin;
        this.endTimeButton = endTimeButton;
        this.endTimeMin = endTimeMin;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        k3.m_2 typeIndex = this.typeIndex;
        List types = this.types;
        LeaveScreen owner = this.owner;
        k3.m_2 startTimeMin = this.startTimeMin;
        k3.l_2 timeMode = this.timeMode;
        k3.n_2 endMs = this.endMs;
        k3.n_2 startMs = this.startMs;
        TextView typeButton = this.typeButton;
        TextView balanceLine = this.balanceLine;
        LinearLayout modeBox = this.modeBox;
        TextView fullOnlyLine = this.fullOnlyLine;
        TextView dateLabel = this.dateLabel;
        TextView rangeButton = this.rangeButton;
        TextView halfLabel = this.halfLabel;
        LinearLayout halfLine = this.halfLine;
        LinearLayout timeBox = this.timeBox;
        TextView startTimeButton = this.startTimeButton;
        TextView endTimeButton = this.endTimeButton;
        k3.m_2 endTimeMin = this.endTimeMin;
        TextView totalLine = this.totalLine;
        TextView warnLine = this.warnLine;
        TextView submit = this.submit;
        List balances = this.balances;
        k3.o_2 refreshRef = this.refreshRef;
        k3.o_2 startHalf = this.startHalf;
        k3.o_2 endHalf = this.endHalf;
        d3.f_2.f(typeIndex, "$typeIndex");
        d3.f_2.f(types, "$types");
        d3.f_2.f(owner, "this$0");
        d3.f_2.f(timeMode, "$timeMode");
        d3.f_2.f(endMs, "$endMs");
        d3.f_2.f(startMs, "$startMs");
        d3.f_2.f(typeButton, "$typeButton");
        d3.f_2.f(balanceLine, "$balanceLine");
        d3.f_2.f(modeBox, "$modeBox");
        d3.f_2.f(fullOnlyLine, "$fullOnlyLine");
        d3.f_2.f(dateLabel, "$dateLabel");
        d3.f_2.f(rangeButton, "$rangeButton");
        d3.f_2.f(halfLabel, "$halfLabel");
        d3.f_2.f(halfLine, "$halfLine");
        d3.f_2.f(timeBox, "$timeBox");
        d3.f_2.f(startTimeButton, "$startTimeButton");
        d3.f_2.f(startTimeMin, "$startTimeMin");
        d3.f_2.f(endTimeButton, "$endTimeButton");
        d3.f_2.f(endTimeMin, "$endTimeMin");
        d3.f_2.f(totalLine, "$totalLine");
        d3.f_2.f(warnLine, "$warnLine");
        d3.f_2.f(submit, "$submit");
        d3.f_2.f(balances, "$balances");
        d3.f_2.f(refreshRef, "$refreshRef");
        d3.f_2.f(startHalf, "$startHalf");
        d3.f_2.f(endHalf, "$endHalf");
        // The chosen index is written into the shared holder before rebinding, so bindLeaveCard
        // renders the card for the newly picked type.
        typeIndex.b = i;
        // Every dependent line is rebuilt from the shared holders. These include balance, mode
        // box, date and time controls, total, warning and submit.
        LeaveScreen.bindLeaveCard(owner, typeIndex, types, startTimeMin, timeMode, endMs, startMs, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, endTimeMin, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
    }
}
