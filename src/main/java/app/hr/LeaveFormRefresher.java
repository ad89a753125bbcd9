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

/**
 * No-argument callback that re-binds the leave card. It keeps the Ref holders themselves, not
 * their contents, so each call sees whatever other callbacks such as FormUpdateLambda have written
 * into them since construction.
 */
public final class LeaveFormRefresher extends FunctionReferenceImpl implements Function0 {
    public final LeaveScreen controller;

    public final BooleanRef endTime;

    public final LongRef startMillis;

    public final LongRef endMillis;

    public final TextView titleView;

    public final TextView subtitleView;

    public final LinearLayout actionRow;

    public final TextView hoursView;

    public final TextView typeView;

    public final TextView statusView;

    public final TextView dateView;

    public final LinearLayout attachmentRow;

    public final LinearLayout footerRow;

    public final TextView noteView;

    public final IntRef totalView;

    public final TextView amountView;

    public final IntRef durationRef;

    public final TextView reasonView;

    public final TextView detailView;

    public final TextView hintView;

    public final List items;

    public final ObjectRef listenerA;

    public final ObjectRef listenerB;

    public final ObjectRef listenerC;

    public final List rows;

    public final IntRef startTime;

    public LeaveFormRefresher(LeaveScreen controller, IntRef startTime, List rows, IntRef totalView, 
            BooleanRef endTime, LongRef startMillis, LongRef endMillis, TextView titleView, TextView subtitleView, LinearLayout actionRow, 
            TextView hoursView, TextView typeView, TextView statusView, TextView dateView, LinearLayout attachmentRow, 
            LinearLayout footerRow, TextView noteView, TextView amountView, IntRef durationRef, TextView reasonView, TextView detailView, 
            TextView hintView, List items, ObjectRef listenerA, ObjectRef listenerB, ObjectRef listenerC) {
        // Arity 0 matches Function0. The name and descriptor strings describe the referenced
        // function; invoke below does not read them and calls renderLeaveForm directly.
        super(0, LeaveScreen.class, "refresh", 
                "buildLeaveForm$refresh(Ljava/util/List;Lkotlin/jvm/internal/Ref$IntRef;Lcom/zunhr/staff/RequestForms;Lkotlin/jvm/internal/Ref$BooleanRef;Lkotlin/jvm/internal/Ref$LongRef;Lkotlin/jvm/internal/Ref$LongRef;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/LinearLayout;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/LinearLayout;Landroid/widget/LinearLayout;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$IntRef;Landroid/widget/TextView;Lkotlin/jvm/internal/Ref$IntRef;Landroid/widget/TextView;Landroid/widget/TextView;Landroid/widget/TextView;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;Lkotlin/jvm/internal/Ref$ObjectRef;)V", 
                0);
        this.rows = rows;
        this.startTime = startTime;
        this.controller = controller;
        this.endTime = endTime;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionRow = actionRow;
        this.hoursView = hoursView;
        this.typeView = typeView;
        this.statusView = statusView;
        this.dateView = dateView;
        this.attachmentRow = attachmentRow;
        this.footerRow = footerRow;
        this.noteView = noteView;
        this.totalView = totalView;
        this.amountView = amountView;
        this.durationRef = durationRef;
        this.reasonView = reasonView;
        this.detailView = detailView;
        this.hintView = hintView;
        this.items = items;
        this.listenerA = listenerA;
        this.listenerB = listenerB;
        this.listenerC = listenerC;
    }

    @Override
    public final Object invoke() {
        // Some fields are copied to locals and others read directly; both read the same final
        // references, so the call gets identical arguments either way.
        List rows = this.rows;
        IntRef startTime = this.startTime;
        LeaveScreen controller = this.controller;
        BooleanRef endTime = this.endTime;
        LongRef startMillis = this.startMillis;
        LongRef endMillis = this.endMillis;
        TextView titleView = this.titleView;
        TextView subtitleView = this.subtitleView;
        LinearLayout actionRow = this.actionRow;
        TextView hoursView = this.hoursView;
        TextView typeView = this.typeView;
        TextView statusView = this.statusView;
        TextView dateView = this.dateView;
        LinearLayout attachmentRow = this.attachmentRow;
        LinearLayout footerRow = this.footerRow;
        TextView noteView = this.noteView;
        // Argument order follows renderLeaveForm, not the field or constructor order: totalView goes
        // fourth and durationRef between amountView and reasonView. Swapping two IntRef or two
        // TextView arguments still compiles but binds the wrong holder.
        LeaveScreen.renderLeaveForm(controller, startTime, rows, totalView, endTime, startMillis, endMillis, titleView, subtitleView, actionRow, hoursView, typeView, statusView, dateView, attachmentRow, footerRow, noteView, amountView, durationRef, reasonView, detailView, hintView, items, listenerA, listenerB, listenerC);
        // Function0 must return an object, so the shared Unit.INSTANCE is returned on every call.
        return Unit.INSTANCE;
    }
}
