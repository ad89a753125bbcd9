/*
 * Writes a value picked in the overtime form into one of three shared holders, the work date or
 * the start or end minute, and then redraws the form. The date and time pickers share the same Ref
 * holders, so each pick is seen by renderOvertimeForm and by every other picker.
 */
package app.hr;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * The OT form's pick callback: kind 0 takes the picked date (millis), 1 the start time and 2 the
 * end time (minutes), then redraws the form. The argument order alone picks the kind, as in
 * TimeButtonClickListener; the fields are named after what they hold.
 */
public final class SlotValueLambda extends Lambda implements Function1 {
    public final int kind;
    public final LeaveScreen owner;
    public final Ref.LongRef workMs;
    public final Ref.IntRef startMinutes;
    public final Ref.IntRef endMinutes;
    public final TextView dateButton;
    public final TextView startButton;
    public final TextView endButton;
    public final TextView totalLine;
    public final TextView noteLine;

    public SlotValueLambda(Ref.LongRef workMs, TextView dateButton, TextView startButton, LeaveScreen owner, Ref.IntRef startMinutes, TextView endButton, Ref.IntRef endMinutes, TextView totalLine, TextView noteLine) {
        this(0, owner, workMs, startMinutes, endMinutes, dateButton, startButton, endButton, totalLine, noteLine);
    }

    public SlotValueLambda(Ref.IntRef startMinutes, TextView dateButton, Ref.LongRef workMs, TextView startButton, LeaveScreen owner, TextView endButton, Ref.IntRef endMinutes, TextView totalLine, TextView noteLine) {
        this(1, owner, workMs, startMinutes, endMinutes, dateButton, startButton, endButton, totalLine, noteLine);
    }

    // The holder being edited comes first, so here the first argument is the end time.
    public SlotValueLambda(Ref.IntRef endMinutes, TextView dateButton, Ref.LongRef workMs, TextView startButton, LeaveScreen owner, Ref.IntRef startMinutes, TextView endButton, TextView totalLine, TextView noteLine) {
        this(2, owner, workMs, startMinutes, endMinutes, dateButton, startButton, endButton, totalLine, noteLine);
    }

    private SlotValueLambda(int kind, LeaveScreen owner, Ref.LongRef workMs, Ref.IntRef startMinutes, Ref.IntRef endMinutes, TextView dateButton, TextView startButton, TextView endButton, TextView totalLine, TextView noteLine) {
        // Arity 1 matches Function1: each call gets the single picked value.
        super(1);
        this.kind = kind;
        this.owner = owner;
        this.workMs = workMs;
        this.startMinutes = startMinutes;
        this.endMinutes = endMinutes;
        this.dateButton = dateButton;
        this.startButton = startButton;
        this.endButton = endButton;
        this.totalLine = totalLine;
        this.noteLine = noteLine;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
        case 0:
            // The value comes in as a Number: a long of millis for the date, an int of minutes for
            // the times. Anything that is not a Number throws ClassCastException.
            workMs.element = ((Number) value).longValue();
            break;
        case 1:
            startMinutes.element = ((Number) value).intValue();
            break;
        // Every kind other than 0 and 1 writes the end time.
        default:
            endMinutes.element = ((Number) value).intValue();
            break;
        }
        // Runs for every kind and gets the holders themselves, not copies of their values, so the
        // form redraws with the value just stored.
        LeaveScreen.renderOvertimeForm(owner, startMinutes, dateButton, workMs, startButton, endButton, endMinutes, totalLine, noteLine);
        return Unit.INSTANCE;
    }
}
