/*
 * Handles a pick in the leave-type dialog of LeaveScreen by storing the picked position and
 * rebuilding the leave form. It carries every view and state holder of that form so it can hand
 * them all back to LeaveScreen.renderLeaveForm in one call. Most state lives in Kotlin Ref holders
 * and lists shared by reference, so values written through them by this listener or any other
 * holder of the same objects stay visible across repeated picks. Apart from null checks it reads
 * none of the views or state; all rendering is left to renderLeaveForm.
 */
package app.hr;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class TypePickListener implements DialogInterface.OnClickListener {
    /**
     * Shared holder for the picked position; onClick overwrites it with the dialog's which.
     */
    public final Ref.IntRef typeIndex;
    /**
     * Passed through unchanged; which is stored with no range check against it.
     */
    public final List types;
    public final LeaveScreen owner;
    /**
     * A BooleanRef and two LongRef holders; like every Ref field here they are never replaced,
     * only handed on.
     */
    public final Ref.BooleanRef timeMode;
    public final Ref.LongRef endMs;
    public final Ref.LongRef startMs;
    /**
     * The form's views, from the type button down to submit, are only passed back to
     * renderLeaveForm.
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
    public final Ref.IntRef startTimeMin;
    public final TextView endTimeButton;
    public final Ref.IntRef endTimeMin;
    public final TextView totalLine;
    public final TextView warnLine;
    public final TextView submit;
    /**
     * Passed by reference like types, so changes made to the list elsewhere show up on the next
     * rebuild.
     */
    public final List balances;
    /**
     * ObjectRef holders whose element type this code does not fix; they are passed on as they are.
     */
    public final Ref.ObjectRef refreshRef;
    public final Ref.ObjectRef startHalf;
    public final Ref.ObjectRef endHalf;

    /**
     * Parameters follow the order of renderLeaveForm, with startTimeMin right after types, not the
     * order of the fields. Keep the two in step when adding state.
     */
    public TypePickListener(LeaveScreen owner, Ref.IntRef typeIndex, List types, Ref.IntRef startTimeMin, Ref.BooleanRef timeMode, Ref.LongRef endMs, Ref.LongRef startMs, TextView typeButton, TextView balanceLine, LinearLayout modeBox, TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, LinearLayout timeBox, TextView startTimeButton, TextView endTimeButton, Ref.IntRef endTimeMin, TextView totalLine, TextView warnLine, TextView submit, List balances, Ref.ObjectRef refreshRef, Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
        // Fields are assigned without null checks; a null surfaces only when onClick runs.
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
    public final void onClick(DialogInterface dialog, int which) {
        // Each field is copied to a local and checked for null before anything is written.
        Ref.IntRef typeIndex = this.typeIndex;
        List types = this.types;
        LeaveScreen owner = this.owner;
        Ref.IntRef startTimeMin = this.startTimeMin;
        Ref.BooleanRef timeMode = this.timeMode;
        Ref.LongRef endMs = this.endMs;
        Ref.LongRef startMs = this.startMs;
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
        Ref.IntRef endTimeMin = this.endTimeMin;
        TextView totalLine = this.totalLine;
        TextView warnLine = this.warnLine;
        TextView submit = this.submit;
        List balances = this.balances;
        Ref.ObjectRef refreshRef = this.refreshRef;
        Ref.ObjectRef startHalf = this.startHalf;
        Ref.ObjectRef endHalf = this.endHalf;
        // Any null throws with the captured name, such as $typeIndex, and because the checks come
        // first a throw leaves typeIndex unchanged.
        Intrinsics.checkNotNullParameter(typeIndex, "$typeIndex");
        Intrinsics.checkNotNullParameter(types, "$types");
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(timeMode, "$timeMode");
        Intrinsics.checkNotNullParameter(endMs, "$endMs");
        Intrinsics.checkNotNullParameter(startMs, "$startMs");
        Intrinsics.checkNotNullParameter(typeButton, "$typeButton");
        Intrinsics.checkNotNullParameter(balanceLine, "$balanceLine");
        Intrinsics.checkNotNullParameter(modeBox, "$modeBox");
        Intrinsics.checkNotNullParameter(fullOnlyLine, "$fullOnlyLine");
        Intrinsics.checkNotNullParameter(dateLabel, "$dateLabel");
        Intrinsics.checkNotNullParameter(rangeButton, "$rangeButton");
        Intrinsics.checkNotNullParameter(halfLabel, "$halfLabel");
        Intrinsics.checkNotNullParameter(halfLine, "$halfLine");
        Intrinsics.checkNotNullParameter(timeBox, "$timeBox");
        Intrinsics.checkNotNullParameter(startTimeButton, "$startTimeButton");
        Intrinsics.checkNotNullParameter(startTimeMin, "$startTimeMin");
        Intrinsics.checkNotNullParameter(endTimeButton, "$endTimeButton");
        Intrinsics.checkNotNullParameter(endTimeMin, "$endTimeMin");
        Intrinsics.checkNotNullParameter(totalLine, "$totalLine");
        Intrinsics.checkNotNullParameter(warnLine, "$warnLine");
        Intrinsics.checkNotNullParameter(submit, "$submit");
        Intrinsics.checkNotNullParameter(balances, "$balances");
        Intrinsics.checkNotNullParameter(refreshRef, "$refreshRef");
        Intrinsics.checkNotNullParameter(startHalf, "$startHalf");
        Intrinsics.checkNotNullParameter(endHalf, "$endHalf");
        // The chosen index is written into the shared holder before rebinding, so renderLeaveForm
        // renders the card for the newly picked type.
        typeIndex.element = which;
        // All 26 arguments are the same objects this listener was built with, so each pick works
        // on one shared set of form state rather than a copy.
        LeaveScreen.renderLeaveForm(owner, typeIndex, types, startTimeMin, timeMode, endMs, startMs, typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine, timeBox, startTimeButton, endTimeButton, endTimeMin, totalLine, warnLine, submit, balances, refreshRef, startHalf, endHalf);
    }
}
