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

/**
 * Picker callback for the leave form. mode picks the action: 0–2 take a long millis value for the
 * date range, 3 and above take an int. All state lives in shared Ref holders, so writes here are
 * seen by LeaveFormRefresher and other callbacks holding the same holders.
 */
public final class FormUpdateLambda extends Lambda implements Function1 {
    public final int mode;

    public final IntRef intRef;

    public final List formRows;

    public final IntRef otherIntRef;

    public final LeaveScreen formController;

    public final BooleanRef timeRef;

    public final LongRef startRef;

    public final LongRef endRef;

    public final TextView startLabel;

    public final TextView endLabel;

    public final LinearLayout attachmentRow;

    public final TextView summaryView;

    public final TextView hoursView;

    public final TextView typeView;

    public final TextView statusView;

    public final LinearLayout dateRow;

    public final LinearLayout footerRow;

    public final TextView noteView;

    public final TextView amountView;

    public final IntRef hoursRef;

    public final TextView reasonView;

    public final TextView detailView;

    public final TextView hintView;

    public final List items;

    public final ObjectRef listenerA;

    public final ObjectRef listenerB;

    public final ObjectRef listenerC;

    /**
     * Builds mode 4. This constructor differs from the mode 3 one only in taking hoursRef before
     * amountView, and that difference is how Java tells the two overloads apart. Swapping those
     * two arguments picks the other mode without any error.
     */
    public FormUpdateLambda(IntRef intRef, List formRows, IntRef otherIntRef, LeaveScreen formController, BooleanRef timeRef, 
            LongRef startRef, LongRef endRef, TextView startLabel, TextView endLabel, LinearLayout attachmentRow, 
            TextView summaryView, TextView hoursView, TextView typeView, TextView statusView, LinearLayout dateRow, 
            LinearLayout footerRow, TextView noteView, IntRef hoursRef, TextView amountView, TextView reasonView, 
            TextView detailView, TextView hintView, List items, ObjectRef listenerA, ObjectRef listenerB, 
            ObjectRef listenerC) {
        super(1);
        this.mode = 4;
        this.intRef = intRef;
        this.formRows = formRows;
        this.otherIntRef = otherIntRef;
        this.formController = formController;
        this.timeRef = timeRef;
        this.startRef = startRef;
        this.endRef = endRef;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.attachmentRow = attachmentRow;
        this.summaryView = summaryView;
        this.hoursView = hoursView;
        this.typeView = typeView;
        this.statusView = statusView;
        this.dateRow = dateRow;
        this.footerRow = footerRow;
        this.noteView = noteView;
        this.hoursRef = hoursRef;
        this.amountView = amountView;
        this.reasonView = reasonView;
        this.detailView = detailView;
        this.hintView = hintView;
        this.items = items;
        this.listenerA = listenerA;
        this.listenerB = listenerB;
        this.listenerC = listenerC;
    }

    /**
     * Builds mode 2, the first pick of a range; its leading pair is start then end.
     */
    public FormUpdateLambda(LongRef startRef, LongRef endRef, LeaveScreen formController, List formRows, IntRef intRef, 
            BooleanRef timeRef, TextView startLabel, TextView endLabel, LinearLayout attachmentRow, TextView summaryView, 
            TextView hoursView, TextView typeView, TextView statusView, LinearLayout dateRow, LinearLayout footerRow, 
            TextView noteView, IntRef otherIntRef, TextView amountView, IntRef hoursRef, TextView reasonView, 
            TextView detailView, TextView hintView, List items, ObjectRef listenerA, ObjectRef listenerB, 
            ObjectRef listenerC) {
        super(1);
        this.mode = 2;
        this.startRef = startRef;
        this.endRef = endRef;
        this.formController = formController;
        this.formRows = formRows;
        this.intRef = intRef;
        this.timeRef = timeRef;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.attachmentRow = attachmentRow;
        this.summaryView = summaryView;
        this.hoursView = hoursView;
        this.typeView = typeView;
        this.statusView = statusView;
        this.dateRow = dateRow;
        this.footerRow = footerRow;
        this.noteView = noteView;
        this.otherIntRef = otherIntRef;
        this.amountView = amountView;
        this.hoursRef = hoursRef;
        this.reasonView = reasonView;
        this.detailView = detailView;
        this.hintView = hintView;
        this.items = items;
        this.listenerA = listenerA;
        this.listenerB = listenerB;
        this.listenerC = listenerC;
    }

    /**
     * Builds mode 3; amountView precedes hoursRef, the reverse of the mode 4 constructor.
     */
    public FormUpdateLambda(IntRef intRef, List formRows, IntRef otherIntRef, LeaveScreen formController, BooleanRef timeRef, 
            LongRef startRef, LongRef endRef, TextView startLabel, TextView endLabel, LinearLayout attachmentRow, 
            TextView summaryView, TextView hoursView, TextView typeView, TextView statusView, LinearLayout dateRow, 
            LinearLayout footerRow, TextView noteView, TextView amountView, IntRef hoursRef, TextView reasonView, 
            TextView detailView, TextView hintView, List items, ObjectRef listenerA, ObjectRef listenerB, 
            ObjectRef listenerC) {
        super(1);
        this.mode = 3;
        this.intRef = intRef;
        this.formRows = formRows;
        this.otherIntRef = otherIntRef;
        this.formController = formController;
        this.timeRef = timeRef;
        this.startRef = startRef;
        this.endRef = endRef;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.attachmentRow = attachmentRow;
        this.summaryView = summaryView;
        this.hoursView = hoursView;
        this.typeView = typeView;
        this.statusView = statusView;
        this.dateRow = dateRow;
        this.footerRow = footerRow;
        this.noteView = noteView;
        this.amountView = amountView;
        this.hoursRef = hoursRef;
        this.reasonView = reasonView;
        this.detailView = detailView;
        this.hintView = hintView;
        this.items = items;
        this.listenerA = listenerA;
        this.listenerB = listenerB;
        this.listenerC = listenerC;
    }

    /**
     * Takes mode explicitly. The only call here passes 1 with the two LongRefs swapped, so that
     * object's startRef is its creator's endRef.
     */
    public FormUpdateLambda(LongRef startRef, LongRef endRef, List formRows, IntRef intRef, LeaveScreen formController, 
            BooleanRef timeRef, TextView startLabel, TextView endLabel, LinearLayout attachmentRow, TextView summaryView, 
            TextView hoursView, TextView typeView, TextView statusView, LinearLayout dateRow, LinearLayout footerRow, 
            TextView noteView, IntRef otherIntRef, TextView amountView, IntRef hoursRef, TextView reasonView, 
            TextView detailView, TextView hintView, List items, ObjectRef listenerA, ObjectRef listenerB, 
            ObjectRef listenerC, int mode) {
        super(1);
        this.mode = mode;
        this.startRef = startRef;
        this.endRef = endRef;
        this.formRows = formRows;
        this.intRef = intRef;
        this.formController = formController;
        this.timeRef = timeRef;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.attachmentRow = attachmentRow;
        this.summaryView = summaryView;
        this.hoursView = hoursView;
        this.typeView = typeView;
        this.statusView = statusView;
        this.dateRow = dateRow;
        this.footerRow = footerRow;
        this.noteView = noteView;
        this.otherIntRef = otherIntRef;
        this.amountView = amountView;
        this.hoursRef = hoursRef;
        this.reasonView = reasonView;
        this.detailView = detailView;
        this.hintView = hintView;
        this.items = items;
        this.listenerA = listenerA;
        this.listenerB = listenerB;
        this.listenerC = listenerC;
    }

    /**
     * Writes value into intRef, then re-binds the card. Modes 3 and 4 differ only in which slot
     * receives intRef. Mode 3 passes it where LeaveFormRefresher passes totalView, with hoursRef
     * as durationRef; every other mode swaps the two.
     */
    public final void applyIntValue(int value) {
        int mode = this.mode;
        final IntRef intRef = this.intRef;
        switch (mode) {
            default: {
                // The holder is updated before it is passed on, so renderLeaveForm receives it
                // already holding value.
                intRef.element = value;
                List formRows = this.formRows;
                IntRef otherIntRef = this.otherIntRef;
                LeaveScreen formController = this.formController;
                BooleanRef timeRef = this.timeRef;
                LongRef startRef = this.startRef;
                LongRef endRef = this.endRef;
                TextView startLabel = this.startLabel;
                TextView endLabel = this.endLabel;
                LinearLayout attachmentRow = this.attachmentRow;
                TextView summaryView = this.summaryView;
                TextView hoursView = this.hoursView;
                TextView typeView = this.typeView;
                TextView statusView = this.statusView;
                LinearLayout dateRow = this.dateRow;
                LinearLayout footerRow = this.footerRow;
                TextView noteView = this.noteView;
                TextView amountView = this.amountView;
                IntRef hoursRef = this.hoursRef;
                TextView reasonView = this.reasonView;
                TextView detailView = this.detailView;
                TextView hintView = this.hintView;
                List items = this.items;
                ObjectRef listenerA = this.listenerA;
                ObjectRef listenerB = this.listenerB;
                ObjectRef listenerC = this.listenerC;
                LeaveScreen.renderLeaveForm(formController, otherIntRef, formRows, hoursRef, timeRef, startRef, endRef, startLabel, endLabel, attachmentRow, summaryView, hoursView, typeView, statusView, dateRow, footerRow, noteView, amountView, intRef, reasonView, detailView, hintView, items, listenerA, listenerB, listenerC);
                return;
            }
            case 3: {
                intRef.element = value;
                List formRows = this.formRows;
                IntRef otherIntRef = this.otherIntRef;
                LeaveScreen formController = this.formController;
                BooleanRef timeRef = this.timeRef;
                LongRef startRef = this.startRef;
                LongRef endRef = this.endRef;
                TextView startLabel = this.startLabel;
                TextView endLabel = this.endLabel;
                LinearLayout attachmentRow = this.attachmentRow;
                TextView summaryView = this.summaryView;
                TextView hoursView = this.hoursView;
                TextView typeView = this.typeView;
                TextView statusView = this.statusView;
                LinearLayout dateRow = this.dateRow;
                LinearLayout footerRow = this.footerRow;
                TextView noteView = this.noteView;
                TextView amountView = this.amountView;
                IntRef hoursRef = this.hoursRef;
                TextView reasonView = this.reasonView;
                TextView detailView = this.detailView;
                TextView hintView = this.hintView;
                List items = this.items;
                ObjectRef listenerA = this.listenerA;
                ObjectRef listenerB = this.listenerB;
                ObjectRef listenerC = this.listenerC;
                LeaveScreen.renderLeaveForm(formController, otherIntRef, formRows, intRef, timeRef, startRef, endRef, startLabel, endLabel, attachmentRow, summaryView, hoursView, typeView, statusView, dateRow, footerRow, noteView, amountView, hoursRef, reasonView, detailView, hintView, items, listenerA, listenerB, listenerC);
            }
        }
    }

    /**
     * Handles the long values for modes 0–2. Only mode 2 opens a second picker; modes 0 and 1
     * write and re-bind immediately.
     */
    public final void applyTimeRange(long millis) {
        int mode = this.mode;
        LongRef endRef = this.endRef;
        LongRef startRef = this.startRef;
        switch (mode) {
            case 0: {
                // Mode 0 collapses the range to one instant. Both holders get millis, so the
                // swapped order of endRef and startRef in the call below passes equal values.
                startRef.element = millis;
                endRef.element = millis;
                List formRows = this.formRows;
                IntRef intRef = this.intRef;
                LeaveScreen formController = this.formController;
                BooleanRef timeRef = this.timeRef;
                TextView startLabel = this.startLabel;
                TextView endLabel = this.endLabel;
                LinearLayout attachmentRow = this.attachmentRow;
                TextView summaryView = this.summaryView;
                TextView hoursView = this.hoursView;
                TextView typeView = this.typeView;
                TextView statusView = this.statusView;
                LinearLayout dateRow = this.dateRow;
                LinearLayout footerRow = this.footerRow;
                TextView noteView = this.noteView;
                TextView amountView = this.amountView;
                IntRef hoursRef = this.hoursRef;
                TextView reasonView = this.reasonView;
                TextView detailView = this.detailView;
                TextView hintView = this.hintView;
                List items = this.items;
                ObjectRef listenerA = this.listenerA;
                ObjectRef listenerB = this.listenerB;
                ObjectRef listenerC = this.listenerC;
                LeaveScreen.renderLeaveForm(formController, intRef, formRows, this.otherIntRef, timeRef, endRef, startRef, startLabel, endLabel, attachmentRow, summaryView, hoursView, typeView, statusView, dateRow, footerRow, noteView, amountView, hoursRef, reasonView, detailView, hintView, items, listenerA, listenerB, listenerC);
                return;
            }
            case 1: {
                // Mode 1 clamps: a value before endRef is raised to it. The mode-1 object is built
                // with swapped holders, so this keeps the creator's end at or after its start. For
                // example, start 5000 and a pick of 3000 stores 5000.
                long endValue = endRef.element;
                if (millis < endValue) {
                    millis = endValue;
                }
                startRef.element = millis;
                List formRows = this.formRows;
                IntRef intRef = this.intRef;
                LeaveScreen formController = this.formController;
                BooleanRef timeRef = this.timeRef;
                TextView startLabel = this.startLabel;
                TextView endLabel = this.endLabel;
                LinearLayout attachmentRow = this.attachmentRow;
                TextView summaryView = this.summaryView;
                TextView hoursView = this.hoursView;
                TextView typeView = this.typeView;
                TextView statusView = this.statusView;
                LinearLayout dateRow = this.dateRow;
                LinearLayout footerRow = this.footerRow;
                TextView noteView = this.noteView;
                TextView amountView = this.amountView;
                IntRef hoursRef = this.hoursRef;
                TextView reasonView = this.reasonView;
                TextView detailView = this.detailView;
                TextView hintView = this.hintView;
                List items = this.items;
                ObjectRef listenerA = this.listenerA;
                ObjectRef listenerB = this.listenerB;
                ObjectRef listenerC = this.listenerC;
                LeaveScreen.renderLeaveForm(formController, intRef, formRows, this.otherIntRef, timeRef, startRef, endRef, startLabel, endLabel, attachmentRow, summaryView, hoursView, typeView, statusView, dateRow, footerRow, noteView, amountView, hoursRef, reasonView, detailView, hintView, items, listenerA, listenerB, listenerC);
                return;
            }
            default: {
                // Mode 2 sets the start and moves the end forward when it would fall before it.
                // For example, start 5000 with end 3000 makes end 5000, so the second picker never
                // opens before the start.
                startRef.element = millis;
                if (endRef.element < millis) {
                    endRef.element = millis;
                }
                String title = "เลือกวันสุดท้ายที่ลา";
                // No re-bind here: the card is refreshed only once the mode-1 callback receives
                // the end pick. endRef and startRef are passed swapped, so that callback writes
                // the end and clamps it against the start.
                this.formController.showDatePicker(endRef.element, title, new FormUpdateLambda( endRef, startRef, this.formRows, this.intRef, this.formController, this.timeRef, this.startLabel, this.endLabel, this.attachmentRow, this.summaryView, this.hoursView, this.typeView, this.statusView, this.dateRow, this.footerRow, this.noteView, this.otherIntRef, this.amountView, this.hoursRef, this.reasonView, this.detailView, this.hintView, this.items, this.listenerA, this.listenerB, this.listenerC, 1));
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        // Modes 0–2 read the argument as long millis, others as int. A non-Number argument fails
        // with ClassCastException, and null with NullPointerException.
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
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
        return unit;
    }
}
