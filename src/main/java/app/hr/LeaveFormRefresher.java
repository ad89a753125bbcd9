/*
 * Zero-argument function object that holds every leave-form holder and view, and on each invoke
 * redraws the form by calling the static LeaveScreen.renderLeaveForm with them. The IntRef,
 * LongRef, BooleanRef and ObjectRef arguments are shared mutable cells, not values. Any change
 * written through the same cell elsewhere, for example by FormUpdateLambda, is therefore seen on
 * the next invoke.
 */
package app.hr;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class LeaveFormRefresher extends FunctionReferenceImpl implements Function0 {
    public final LeaveScreen screen;

    public final BooleanRef timeRangeMode;

    /**
     * endDate is passed to renderLeaveForm before startDate, the same slot order FormUpdateLambda
     * mode 0 uses for its endRef and startRef.
     */
    public final LongRef endDate;

    public final LongRef startDate;

    public final TextView typeName;

    public final TextView balanceText;

    public final LinearLayout modeContainer;

    public final TextView timeRangeHint;

    public final TextView dateLabel;

    public final TextView dateValue;

    public final TextView halfDayLabel;

    public final LinearLayout halfDayRow;

    public final LinearLayout timeRow;

    public final TextView startTimeText;

    /**
     * startMinutes goes to renderLeaveForm's fourth argument and endMinutes to its nineteenth, the
     * same slots FormUpdateLambda mode 3 uses for intRef and minutesRef.
     */
    public final IntRef startMinutes;

    public final TextView endTimeText;

    public final IntRef endMinutes;

    public final TextView totalText;

    public final TextView noticeText;

    public final TextView submitButton;

    public final List balances;

    /**
     * refreshAction and the two half-day holders are only forwarded; invoke neither reads nor
     * writes them.
     */
    public final ObjectRef refreshAction;

    public final ObjectRef startHalf;

    public final ObjectRef endHalf;

    public final List leaveTypes;

    /**
     * Passed as renderLeaveForm's second argument, the slot FormUpdateLambda fills with intRef in
     * modes 0 and 1 and with otherIntRef in the int modes.
     */
    public final IntRef selectedType;

    /**
     * Parameter order differs from the field declaration order. Each argument is stored exactly as
     * given, with no null checks.
     */
    public LeaveFormRefresher(LeaveScreen screen, IntRef selectedType, List leaveTypes, IntRef startMinutes, 
            BooleanRef timeRangeMode, LongRef endDate, LongRef startDate, TextView typeName, TextView balanceText, LinearLayout modeContainer, 
            TextView timeRangeHint, TextView dateLabel, TextView dateValue, TextView halfDayLabel, LinearLayout halfDayRow, 
            LinearLayout timeRow, TextView startTimeText, TextView endTimeText, IntRef endMinutes, TextView totalText, TextView noticeText, 
            TextView submitButton, List balances, ObjectRef refreshAction, ObjectRef startHalf, ObjectRef endHalf) {
        // Arity 0 matches Function0. The name and descriptor strings describe the referenced
        // function; invoke below does not read them and calls renderLeaveForm directly.
        super(0, LeaveScreen.class, "refresh", 
                "buildLeaveForm$refresh(Ljava/util/List;Lkotlin/jvm/internal/Ref$IntRef;Lcom/zunhr/staff/RequestForms;Lkotlin/jvm/internal/Ref$BooleanRef;Lkotlin/jvm/internal/Ref$LongRef;Lkotlin/jvm/internal/Ref$LongRef;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/LinearLayout;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/LinearLayout;Landroid/widget/LinearLayout;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$IntRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$IntRef;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;)V", 
                0);
        this.leaveTypes = leaveTypes;
        this.selectedType = selectedType;
        this.screen = screen;
        this.timeRangeMode = timeRangeMode;
        this.endDate = endDate;
        this.startDate = startDate;
        this.typeName = typeName;
        this.balanceText = balanceText;
        this.modeContainer = modeContainer;
        this.timeRangeHint = timeRangeHint;
        this.dateLabel = dateLabel;
        this.dateValue = dateValue;
        this.halfDayLabel = halfDayLabel;
        this.halfDayRow = halfDayRow;
        this.timeRow = timeRow;
        this.startTimeText = startTimeText;
        this.startMinutes = startMinutes;
        this.endTimeText = endTimeText;
        this.endMinutes = endMinutes;
        this.totalText = totalText;
        this.noticeText = noticeText;
        this.submitButton = submitButton;
        this.balances = balances;
        this.refreshAction = refreshAction;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    @Override
    public final Object invoke() {
        // Argument order follows renderLeaveForm and the constructor, not the field order.
        // Swapping two IntRef or two TextView arguments still compiles but binds the wrong holder.
        LeaveScreen.renderLeaveForm(screen, selectedType, leaveTypes, startMinutes, timeRangeMode, endDate, startDate, typeName, balanceText, modeContainer, timeRangeHint, dateLabel, dateValue, halfDayLabel, halfDayRow, timeRow, startTimeText, endTimeText, endMinutes, totalText, noticeText, submitButton, balances, refreshAction, startHalf, endHalf);
        return Unit.INSTANCE;
    }
}
