/*
 * Drives the three buttons of the OT form, which share one date holder, two minute holders and the
 * buttons and text lines with SlotValueLambda. A click opens the owner's date or time picker at
 * the current holder value and passes it a SlotValueLambda built from the same holders. The three
 * constructors differ only in parameter order, so the order in which a caller writes the arguments
 * decides which button behaviour it gets.
 */
package app.hr;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;

// Click listener for the OT form buttons: kind 0 picks the date, 1 the start time, 2 the end time.
public final class TimeButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final LeaveScreen owner;
    public final IntRef startMinutes;
    public final TextView dateButton;
    public final LongRef workMs;
    public final TextView startButton;
    public final TextView endButton;
    public final IntRef endMinutes;
    public final TextView totalLine;
    public final TextView noteLine;
    /**
     * Kind 0 takes workMs second; that holder is what the date picker opens at and what the
     * SlotValueLambda built on click receives first.
     */
    public TimeButtonClickListener(LeaveScreen owner, LongRef workMs, TextView dateButton, TextView startButton, IntRef startMinutes, TextView endButton, IntRef endMinutes, TextView totalLine, TextView noteLine) {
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
     * Kind 1 opens the time picker at startMinutes.element.
     */
    public TimeButtonClickListener(LeaveScreen owner, IntRef startMinutes, TextView dateButton, LongRef workMs, TextView startButton, TextView endButton, IntRef endMinutes, TextView totalLine, TextView noteLine) {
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
    public TimeButtonClickListener(LeaveScreen owner, IntRef startMinutes, TextView dateButton, LongRef workMs, TextView startButton, IntRef endMinutes, TextView endButton, TextView totalLine, TextView noteLine) {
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
        // The constructors only ever set 0, 1 or 2, so the default branch serves kind 2 alone.
        final int kind = this.kind;
        LeaveScreen owner = this.owner;
        switch (kind) {
        case 0: {
            Intrinsics.checkNotNullParameter(owner, "this$0");
            // Each captured value is checked before use, and a null one fails here rather than
            // inside the picker.
            Intrinsics.checkNotNullParameter(workMs, "$workMs");
            Intrinsics.checkNotNullParameter(dateButton, "$dateButton");
            Intrinsics.checkNotNullParameter(startButton, "$startButton");
            Intrinsics.checkNotNullParameter(startMinutes, "$startMinutes");
            Intrinsics.checkNotNullParameter(endButton, "$endButton");
            Intrinsics.checkNotNullParameter(endMinutes, "$endMinutes");
            Intrinsics.checkNotNullParameter(totalLine, "$totalLine");
            Intrinsics.checkNotNullParameter(noteLine, "$noteLine");
            // The date picker opens at workMs.element. Each branch passes its holders in its own
            // order, which selects the matching SlotValueLambda constructor.
            owner.showDatePicker(workMs.element, "เลือกวันที่ทำ OT", new SlotValueLambda(workMs, dateButton, startButton, owner, startMinutes, endButton, endMinutes, totalLine, noteLine));
            return;
        }
        case 1: {
            Intrinsics.checkNotNullParameter(owner, "this$0");
            Intrinsics.checkNotNullParameter(startMinutes, "$startMinutes");
            Intrinsics.checkNotNullParameter(dateButton, "$dateButton");
            Intrinsics.checkNotNullParameter(workMs, "$workMs");
            Intrinsics.checkNotNullParameter(startButton, "$startButton");
            Intrinsics.checkNotNullParameter(endButton, "$endButton");
            Intrinsics.checkNotNullParameter(endMinutes, "$endMinutes");
            Intrinsics.checkNotNullParameter(totalLine, "$totalLine");
            Intrinsics.checkNotNullParameter(noteLine, "$noteLine");
            // startMinutes comes first as the holder being edited, and endButton precedes
            // endMinutes, which selects a different SlotValueLambda constructor from the other two
            // branches.
            owner.showTimePicker(startMinutes.element, new SlotValueLambda(startMinutes, dateButton, workMs, startButton, owner, endButton, endMinutes, totalLine, noteLine));
            return;
        }
        default: {
            Intrinsics.checkNotNullParameter(owner, "this$0");
            // The check labels follow the end-button wiring, where startMinutes holds the end time
            // and endMinutes holds the start time.
            Intrinsics.checkNotNullParameter(startMinutes, "$endMinutes");
            Intrinsics.checkNotNullParameter(dateButton, "$dateButton");
            Intrinsics.checkNotNullParameter(workMs, "$workMs");
            Intrinsics.checkNotNullParameter(startButton, "$startButton");
            Intrinsics.checkNotNullParameter(endMinutes, "$startMinutes");
            Intrinsics.checkNotNullParameter(endButton, "$endButton");
            Intrinsics.checkNotNullParameter(totalLine, "$totalLine");
            Intrinsics.checkNotNullParameter(noteLine, "$noteLine");
            // The picker opens at the end time, since startMinutes is the end holder for kind 2;
            // here endMinutes comes before endButton, which tells this SlotValueLambda constructor
            // apart from kind 1's.
            owner.showTimePicker(startMinutes.element, new SlotValueLambda(startMinutes, dateButton, workMs, startButton, owner, endMinutes, endButton, totalLine, noteLine));
            return;
        }
        }
    }
}
