/*
 * Records a start-side or end-side half-day pick from a dialog and redraws the leave form. onClick
 * writes the chosen key into a shared Ref and sets the day-part button's text to a side-specific
 * prefix plus the matching label. It then calls LeaveScreen.renderLeaveForm with every view and
 * Ref the listener was built with. The Refs are shared mutable holders, so renderLeaveForm reads
 * the new pick, and so does any other code holding the same Ref.
 */
package app.hr;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

/** Listener per half-day choice (สำหรับ AlertDialog). */
public final class HalfDayChoiceListener implements DialogInterface.OnClickListener {
    public final int halfSide; // 0 = start, otherwise end
    /**
     * Holder for this side's key, one of "full", "am" or "pm"; onClick writes it before the form
     * is redrawn.
     */
    public final Ref.ObjectRef selectedHalf;
    public final TextView dayPartButton;
    public final List types;
    public final Ref.IntRef typeIndex;
    public final LeaveScreen host;
    public final Ref.BooleanRef timeMode;
    public final Ref.LongRef endMs;
    public final Ref.LongRef startMs;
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
    public final Ref.IntRef startTimeMin;
    public final TextView endTimeButton;
    public final Ref.IntRef endTimeMin;
    public final TextView totalLine;
    public final TextView warnLine;
    public final TextView submit;
    public final List balances;
    public final Ref.ObjectRef refreshRef;
    /**
     * Holder for the other side's key; onClick never writes it, but it passes it on so the form
     * receives both halves.
     */
    public final Ref.ObjectRef otherHalf;

    /**
     * halfSide comes first, but the field assignments follow their own order; the views and Refs
     * are stored only to be handed on unchanged to renderLeaveForm.
     */
    public HalfDayChoiceListener(
            final int halfSide,
            final LinearLayout modeBox,
            final LinearLayout halfLine,
            final LinearLayout timeBox,
            final TextView dayPartButton,
            final TextView typeButton,
            final TextView balanceLine,
            final TextView fullOnlyLine,
            final TextView dateLabel,
            final TextView rangeButton,
            final TextView halfLabel,
            final TextView startTimeButton,
            final TextView endTimeButton,
            final TextView totalLine,
            final TextView warnLine,
            final TextView submit,
            final LeaveScreen host,
            final List types,
            final List balances,
            final Ref.BooleanRef timeMode,
            final Ref.IntRef typeIndex,
            final Ref.IntRef startTimeMin,
            final Ref.IntRef endTimeMin,
            final Ref.LongRef endMs,
            final Ref.LongRef startMs,
            final Ref.ObjectRef selectedHalf,
            final Ref.ObjectRef refreshRef,
            final Ref.ObjectRef otherHalf) {
        this.halfSide = halfSide;
        this.selectedHalf = selectedHalf;
        this.dayPartButton = dayPartButton;
        this.types = types;
        this.typeIndex = typeIndex;
        this.host = host;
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
        this.otherHalf = otherHalf;
    }

    /**
     * Handles a pick from a three-item choice dialog. which indexes the key and label lists by
     * position, so the dialog items must be in the order full, morning, afternoon. A which outside
     * 0..2 throws IndexOutOfBoundsException.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Both branches write selectedHalf the same way; they differ only in the button's prefix
        // and in the order the two half refs are passed to renderLeaveForm.
        if (this.halfSide == 0) {
            // which 1, for example, stores "am" here and shows the label at index 1 on the button,
            // so the key and label lists must stay in the same order.
            this.selectedHalf.element = CollectionsKt.listOf("full", "am", "pm").get(which);
            final List labels = CollectionsKt.listOf("เต็มวัน", "ครึ่งเช้า", "ครึ่งบ่าย");
            this.dayPartButton.setText("วันแรก: " + labels.get(which));
            // Called after the write so the redraw uses the new pick; on the start side,
            // selectedHalf is the second-to-last argument and otherHalf the last.
            LeaveScreen.renderLeaveForm(
                this.host,
                this.typeIndex,
                this.types,
                this.startTimeMin,
                this.timeMode,
                this.endMs,
                this.startMs,
                this.typeButton,
                this.balanceLine,
                this.modeBox,
                this.fullOnlyLine,
                this.dateLabel,
                this.rangeButton,
                this.halfLabel,
                this.halfLine,
                this.timeBox,
                this.startTimeButton,
                this.endTimeButton,
                this.endTimeMin,
                this.totalLine,
                this.warnLine,
                this.submit,
                this.balances,
                this.refreshRef,
                this.selectedHalf,
                this.otherHalf);
        } else {
            this.selectedHalf.element = CollectionsKt.listOf("full", "am", "pm").get(which);
            final List labels = CollectionsKt.listOf("เต็มวัน", "ครึ่งเช้า", "ครึ่งบ่าย");
            // Same as the start branch except for the prefix, which marks the pick as the end
            // side's.
            this.dayPartButton.setText("วันสุดท้าย: " + labels.get(which));
            // The refs are passed in reverse order here, so the ref this listener just wrote is
            // the last argument; in both branches, the start side's pick arrives second to last
            // and the end side's last.
            LeaveScreen.renderLeaveForm(
                this.host,
                this.typeIndex,
                this.types,
                this.startTimeMin,
                this.timeMode,
                this.endMs,
                this.startMs,
                this.typeButton,
                this.balanceLine,
                this.modeBox,
                this.fullOnlyLine,
                this.dateLabel,
                this.rangeButton,
                this.halfLabel,
                this.halfLine,
                this.timeBox,
                this.startTimeButton,
                this.endTimeButton,
                this.endTimeMin,
                this.totalLine,
                this.warnLine,
                this.submit,
                this.balances,
                this.refreshRef,
                this.otherHalf,
                this.selectedHalf);
        }
    }
}
