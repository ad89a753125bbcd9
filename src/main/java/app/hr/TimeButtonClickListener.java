package app.hr;

import android.view.View;
import android.widget.TextView;

import checks.Checks;
import support.IntHolder;
import support.LongHolder;

// Click listener for the OT form buttons: kind 0 picks the date, 1 the start time, 2 the end time.
public final class TimeButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final LeaveScreen owner;
    public final IntHolder startMinutes;
    public final TextView dateButton;
    public final LongHolder workMs;
    public final TextView startButton;
    public final TextView endButton;
    public final IntHolder endMinutes;
    public final TextView totalLine;
    public final TextView noteLine;
    /**
     * The three constructors differ only in parameter order, and that order alone sets the kind.
     * Swapping same-typed arguments can silently pick another kind. Kinds 1 and 2 differ only in
     * whether endButton comes before or after endMinutes.
     */
    public TimeButtonClickListener(LeaveScreen owner, LongHolder workMs, TextView dateButton, TextView startButton, IntHolder startMinutes, TextView endButton, IntHolder endMinutes, TextView totalLine, TextView noteLine) {
        this.kind = 0;
        this.owner = owner;
        this.workMs = workMs;
        this.dateButton = dateButton;
        this.startButton = startButton;
        this.startMinutes = startMinutes;
        this.endButton = endButton;
        this.endMinutes = endMinutes;
        this.totalLine = totalLine;
        this.noteLine = noteLine;
    }

    /**
     * Kind 1 opens the time picker at startMinutes.value.
     */
    public TimeButtonClickListener(LeaveScreen owner, IntHolder startMinutes, TextView dateButton, LongHolder workMs, TextView startButton, TextView endButton, IntHolder endMinutes, TextView totalLine, TextView noteLine) {
        this.kind = 1;
        this.owner = owner;
        this.startMinutes = startMinutes;
        this.dateButton = dateButton;
        this.workMs = workMs;
        this.startButton = startButton;
        this.endButton = endButton;
        this.endMinutes = endMinutes;
        this.totalLine = totalLine;
        this.noteLine = noteLine;
    }

    // for the end button the holder being edited comes first, so startMinutes holds the end time here
    public TimeButtonClickListener(LeaveScreen owner, IntHolder startMinutes, TextView dateButton, LongHolder workMs, TextView startButton, IntHolder endMinutes, TextView endButton, TextView totalLine, TextView noteLine) {
        this.kind = 2;
        this.owner = owner;
        this.startMinutes = startMinutes;
        this.dateButton = dateButton;
        this.workMs = workMs;
        this.startButton = startButton;
        this.endMinutes = endMinutes;
        this.endButton = endButton;
        this.totalLine = totalLine;
        this.noteLine = noteLine;
    }

    @Override
    public final void onClick(View v) {
        final int kind = this.kind;
        LeaveScreen owner = this.owner;
        switch (kind) {
        case 0: {
            // Captured values are checked on each click, not at construction, so a null only
            // surfaces when the button is pressed.
            Checks.checkParameter(owner, "this$0");
            Checks.checkParameter(workMs, "$workMs");
            Checks.checkParameter(dateButton, "$dateButton");
            Checks.checkParameter(startButton, "$startButton");
            Checks.checkParameter(startMinutes, "$startMinutes");
            Checks.checkParameter(endButton, "$endButton");
            Checks.checkParameter(endMinutes, "$endMinutes");
            Checks.checkParameter(totalLine, "$totalLine");
            Checks.checkParameter(noteLine, "$noteLine");
            // The date picker opens at workMs.value. Each branch passes its holders in its own
            // order, which selects the matching SlotValueLambda constructor.
            owner.showDatePicker(workMs.value, "เลือกวันที่ทำ OT", new SlotValueLambda(workMs, dateButton, startButton, owner, startMinutes, endButton, endMinutes, totalLine, noteLine));
            return;
        }
        case 1: {
            Checks.checkParameter(owner, "this$0");
            Checks.checkParameter(startMinutes, "$startMinutes");
            Checks.checkParameter(dateButton, "$dateButton");
            Checks.checkParameter(workMs, "$workMs");
            Checks.checkParameter(startButton, "$startButton");
            Checks.checkParameter(endButton, "$endButton");
            Checks.checkParameter(endMinutes, "$endMinutes");
            Checks.checkParameter(totalLine, "$totalLine");
            Checks.checkParameter(noteLine, "$noteLine");
            owner.showTimePicker(startMinutes.value, new SlotValueLambda(startMinutes, dateButton, workMs, startButton, owner, endButton, endMinutes, totalLine, noteLine));
            return;
        }
        default: {
            Checks.checkParameter(owner, "this$0");
            // The check names are swapped because in kind 2 startMinutes holds the end time and
            // endMinutes holds the start time.
            Checks.checkParameter(startMinutes, "$endMinutes");
            Checks.checkParameter(dateButton, "$dateButton");
            Checks.checkParameter(workMs, "$workMs");
            Checks.checkParameter(startButton, "$startButton");
            Checks.checkParameter(endMinutes, "$startMinutes");
            Checks.checkParameter(endButton, "$endButton");
            Checks.checkParameter(totalLine, "$totalLine");
            Checks.checkParameter(noteLine, "$noteLine");
            // The picker opens at the end time, and the same swapped order is passed on to
            // SlotValueLambda.
            owner.showTimePicker(startMinutes.value, new SlotValueLambda(startMinutes, dateButton, workMs, startButton, owner, endMinutes, endButton, totalLine, noteLine));
            return;
        }
        }
    }
}
