/*
 * Callback for the leave form's pickers; mode picks what invoke does with its numeric argument.
 * Modes 0 to 2 write a date into the shared LongRef holders. Other modes write an int into intRef.
 * Both paths then call LeaveScreen.renderLeaveForm with the same holders and views, so the form is
 * drawn from the updated values. The Ref holders are shared with whoever built the instance, so a
 * write made here is seen by any other lambda holding the same Ref. Mode 2 does not redraw at
 * once: it stores the first date and opens a second date picker, whose callback is a new mode-1
 * instance with the two date holders swapped.
 */
package app.hr;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class FormUpdateLambda extends Lambda implements Function1 {
    /**
     * Drives invoke: 0, 1 and 2 treat the argument as a long for applyTimeRange, while 3 and any
     * other value treat it as an int for applyIntValue. Only the general constructor accepts an
     * arbitrary value; the other three fix it at 2, 3 or 4.
     */
    public final int mode;

    /**
     * In modes 0 and 1 this goes to renderLeaveForm's second argument. In applyIntValue it is the
     * holder that receives the picked int, and it goes fourth (mode 3) or nineteenth (other
     * modes).
     */
    public final IntRef intRef;

    public final List types;

    /**
     * Counterpart of intRef: fourth argument in modes 0 and 1, second argument in applyIntValue.
     * The two IntRef fields therefore trade slots between the date modes and the int modes.
     */
    public final IntRef otherIntRef;

    public final LeaveScreen owner;

    public final BooleanRef timeMode;

    /**
     * startRef and endRef are the date holders that applyTimeRange writes with the long passed to
     * invoke; no branch here reads them except mode 1's clamp and the mode 2 end check.
     */
    public final LongRef startRef;

    public final LongRef endRef;

    /**
     * The views from typeButton through submit are only forwarded to renderLeaveForm or to the
     * mode-1 lambda; this class never reads or changes them itself.
     */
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

    public final TextView endTimeButton;

    /**
     * The IntRef that applyIntValue passes opposite intRef: nineteenth in mode 3, fourth
     * otherwise. Nothing in this class writes it.
     */
    public final IntRef minutesRef;

    public final TextView totalLine;

    public final TextView warnLine;

    public final TextView submit;

    public final List balances;

    /**
     * This and the two half-day holders below are never read or written here, only forwarded to
     * renderLeaveForm and to the mode-1 lambda.
     */
    public final ObjectRef refreshRef;

    public final ObjectRef startHalf;

    public final ObjectRef endHalf;

    /**
     * Builds mode 4. This constructor differs from the mode 3 one only in taking minutesRef before
     * endTimeButton, and that difference is how Java tells the two overloads apart. Swapping those
     * two arguments picks the other mode without any error.
     */
    public FormUpdateLambda(IntRef intRef, List types, IntRef otherIntRef, LeaveScreen owner, BooleanRef timeMode, 
            LongRef startRef, LongRef endRef, TextView typeButton, TextView balanceLine, LinearLayout modeBox, 
            TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, 
            LinearLayout timeBox, TextView startTimeButton, IntRef minutesRef, TextView endTimeButton, TextView totalLine, 
            TextView warnLine, TextView submit, List balances, ObjectRef refreshRef, ObjectRef startHalf, 
            ObjectRef endHalf) {
        // Arity 1 matches Function1's single argument.
        super(1);
        this.mode = 4;
        this.intRef = intRef;
        this.types = types;
        this.otherIntRef = otherIntRef;
        this.owner = owner;
        this.timeMode = timeMode;
        this.startRef = startRef;
        this.endRef = endRef;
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
        this.minutesRef = minutesRef;
        this.endTimeButton = endTimeButton;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Builds mode 2, the first-day callback. It takes owner before types and has no trailing int,
     * which is how overload resolution keeps it apart from the general constructor with the same
     * objects.
     */
    public FormUpdateLambda(LongRef startRef, LongRef endRef, LeaveScreen owner, List types, IntRef intRef, 
            BooleanRef timeMode, TextView typeButton, TextView balanceLine, LinearLayout modeBox, TextView fullOnlyLine, 
            TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, LinearLayout timeBox, 
            TextView startTimeButton, IntRef otherIntRef, TextView endTimeButton, IntRef minutesRef, TextView totalLine, 
            TextView warnLine, TextView submit, List balances, ObjectRef refreshRef, ObjectRef startHalf, 
            ObjectRef endHalf) {
        super(1);
        this.mode = 2;
        this.startRef = startRef;
        this.endRef = endRef;
        this.owner = owner;
        this.types = types;
        this.intRef = intRef;
        this.timeMode = timeMode;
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
        this.otherIntRef = otherIntRef;
        this.endTimeButton = endTimeButton;
        this.minutesRef = minutesRef;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Builds mode 3; endTimeButton precedes minutesRef, the reverse of the mode 4 constructor.
     */
    public FormUpdateLambda(IntRef intRef, List types, IntRef otherIntRef, LeaveScreen owner, BooleanRef timeMode, 
            LongRef startRef, LongRef endRef, TextView typeButton, TextView balanceLine, LinearLayout modeBox, 
            TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, 
            LinearLayout timeBox, TextView startTimeButton, TextView endTimeButton, IntRef minutesRef, TextView totalLine, 
            TextView warnLine, TextView submit, List balances, ObjectRef refreshRef, ObjectRef startHalf, 
            ObjectRef endHalf) {
        super(1);
        this.mode = 3;
        this.intRef = intRef;
        this.types = types;
        this.otherIntRef = otherIntRef;
        this.owner = owner;
        this.timeMode = timeMode;
        this.startRef = startRef;
        this.endRef = endRef;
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
        this.endTimeButton = endTimeButton;
        this.minutesRef = minutesRef;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * General constructor with an explicit mode. applyTimeRange uses it to build the mode-1
     * callback, passing its own endRef as startRef here and its startRef as endRef. Any int is
     * accepted; a value outside 0 to 4 goes to applyIntValue's default branch through invoke, so
     * it behaves like mode 4.
     */
    public FormUpdateLambda(LongRef startRef, LongRef endRef, List types, IntRef intRef, LeaveScreen owner, 
            BooleanRef timeMode, TextView typeButton, TextView balanceLine, LinearLayout modeBox, TextView fullOnlyLine, 
            TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, LinearLayout timeBox, 
            TextView startTimeButton, IntRef otherIntRef, TextView endTimeButton, IntRef minutesRef, TextView totalLine, 
            TextView warnLine, TextView submit, List balances, ObjectRef refreshRef, ObjectRef startHalf, 
            ObjectRef endHalf, int mode) {
        super(1);
        this.mode = mode;
        this.startRef = startRef;
        this.endRef = endRef;
        this.types = types;
        this.intRef = intRef;
        this.owner = owner;
        this.timeMode = timeMode;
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
        this.otherIntRef = otherIntRef;
        this.endTimeButton = endTimeButton;
        this.minutesRef = minutesRef;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Writes value into intRef, then re-binds the card. Modes 3 and 4 differ only in which slot
     * receives intRef. Mode 3 passes it as renderLeaveForm's startMinutes, with minutesRef as
     * endMinutes; every other mode swaps the two.
     */
    public final void applyIntValue(int value) {
        int mode = this.mode;
        final IntRef intRef = this.intRef;
        // Only 3 is singled out. Mode 4 and every other value take the default branch, including
        // modes 0 to 2 if this method is called directly.
        switch (mode) {
            default: {
                // The holder is updated before it is passed on, so renderLeaveForm receives it
                // already holding value.
                intRef.element = value;
                List types = this.types;
                IntRef otherIntRef = this.otherIntRef;
                LeaveScreen owner = this.owner;
                BooleanRef timeMode = this.timeMode;
                LongRef startRef = this.startRef;
                LongRef endRef = this.endRef;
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
                IntRef minutesRef = this.minutesRef;
                TextView totalLine = this.totalLine;
                TextView warnLine = this.warnLine;
                TextView submit = this.submit;
                List balances = this.balances;
                ObjectRef refreshRef = this.refreshRef;
                ObjectRef startHalf = this.startHalf;
                ObjectRef endHalf = this.endHalf;
                // otherIntRef takes renderLeaveForm's second slot in both branches; only intRef
                // and minutesRef trade places.
                LeaveScreen.renderLeaveForm(owner, otherIntRef, types, minutesRef, timeMode, startRef, endRef, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, intRef, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
                return;
            }
            case 3: {
                intRef.element = value;
                List types = this.types;
                IntRef otherIntRef = this.otherIntRef;
                LeaveScreen owner = this.owner;
                BooleanRef timeMode = this.timeMode;
                LongRef startRef = this.startRef;
                LongRef endRef = this.endRef;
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
                IntRef minutesRef = this.minutesRef;
                TextView totalLine = this.totalLine;
                TextView warnLine = this.warnLine;
                TextView submit = this.submit;
                List balances = this.balances;
                ObjectRef refreshRef = this.refreshRef;
                ObjectRef startHalf = this.startHalf;
                ObjectRef endHalf = this.endHalf;
                LeaveScreen.renderLeaveForm(owner, otherIntRef, types, intRef, timeMode, startRef, endRef, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, minutesRef, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
            }
        }
    }

    /**
     * Writes a date into the start and end holders according to mode. Mode 0 sets both to the same
     * value and redraws. Mode 1 clamps, sets startRef and redraws. Any other mode sets startRef,
     * moves endRef forward if needed and opens a second picker instead of redrawing.
     */
    public final void applyTimeRange(long millis) {
        int mode = this.mode;
        // The locals alias the shared holder objects, so writes through them are the same as
        // writes through the fields.
        LongRef endRef = this.endRef;
        LongRef startRef = this.startRef;
        switch (mode) {
            case 0: {
                // Mode 0 collapses the range to a single day: start and end both become millis.
                startRef.element = millis;
                endRef.element = millis;
                List types = this.types;
                IntRef intRef = this.intRef;
                LeaveScreen owner = this.owner;
                BooleanRef timeMode = this.timeMode;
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
                IntRef minutesRef = this.minutesRef;
                TextView totalLine = this.totalLine;
                TextView warnLine = this.warnLine;
                TextView submit = this.submit;
                List balances = this.balances;
                ObjectRef refreshRef = this.refreshRef;
                ObjectRef startHalf = this.startHalf;
                ObjectRef endHalf = this.endHalf;
                // endRef and startRef go in the opposite order from mode 1. Both hold millis at
                // this point, but the holder objects reach renderLeaveForm in swapped slots.
                LeaveScreen.renderLeaveForm(owner, intRef, types, this.otherIntRef, timeMode, endRef, startRef, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, minutesRef, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
                return;
            }
            case 1: {
                // When this lambda was built by the default branch below, endRef here is the other
                // lambda's start holder, so this keeps the chosen last day from falling before the
                // first day. Example: first day 1000, picked 500, stores 1000; picked 3000, stores
                // 3000.
                long endValue = endRef.element;
                if (millis < endValue) {
                    millis = endValue;
                }
                // In that case startRef is the other lambda's end holder, so the clamped value
                // becomes the end of the range.
                startRef.element = millis;
                List types = this.types;
                IntRef intRef = this.intRef;
                LeaveScreen owner = this.owner;
                BooleanRef timeMode = this.timeMode;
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
                IntRef minutesRef = this.minutesRef;
                TextView totalLine = this.totalLine;
                TextView warnLine = this.warnLine;
                TextView submit = this.submit;
                List balances = this.balances;
                ObjectRef refreshRef = this.refreshRef;
                ObjectRef startHalf = this.startHalf;
                ObjectRef endHalf = this.endHalf;
                LeaveScreen.renderLeaveForm(owner, intRef, types, this.otherIntRef, timeMode, startRef, endRef, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, minutesRef, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
                return;
            }
            default: {
                // Reached from invoke only in mode 2.
                startRef.element = millis;
                // Keeps the existing end no earlier than the new start. Example: end 1500 with
                // start 2000 becomes 2000, while end 2500 is left as is.
                if (endRef.element < millis) {
                    endRef.element = millis;
                }
                // Fixed title shown on the second date picker.
                String title = "เลือกวันสุดท้ายที่ลา";
                // The picker opens at the possibly adjusted end date. Its callback gets endRef and
                // startRef as its first two arguments, so that lambda's clamp reads this start and
                // its write lands in this end. The form is only redrawn if the picker invokes that
                // callback.
                this.owner.showDatePicker(endRef.element, title, new FormUpdateLambda( endRef, startRef, this.types, this.intRef, this.owner, this.timeMode, this.typeButton, this.balanceLine, this.modeBox, this.fullOnlyLine, this.dateLabel, this.rangeButton, this.halfLabel, this.halfLine, this.timeBox, this.startTimeButton, this.otherIntRef, this.endTimeButton, this.minutesRef, this.totalLine, this.warnLine, this.submit, this.balances, this.refreshRef, this.startHalf, this.endHalf, 1));
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        // value must be a Number: a non-Number fails the cast with ClassCastException, and null
        // fails with NullPointerException at the unboxing call. Modes 0 to 2 read it as a long,
        // while 3 and anything else read it as an int, truncating a larger Long to its low 32
        // bits.
        switch (mode) {
            case 0:
                this.applyTimeRange(((Number) value).longValue());
                break;
            case 1:
                this.applyTimeRange(((Number) value).longValue());
                break;
            case 2:
                this.applyTimeRange(((Number) value).longValue());
                break;
            case 3:
                this.applyIntValue(((Number) value).intValue());
                break;
            default:
                this.applyIntValue(((Number) value).intValue());
        }
        // Unit is returned whichever branch ran.
        return Unit.INSTANCE;
    }
}
