/*
 * One click handler serves four forms, and the kind that each constructor fixes picks the form: a
 * PIN bind (0), an overtime request (1), an attachment chooser (2) and a shift-swap request (3).
 * Each constructor fills the five Object slots in its own order, and onClick casts them back
 * according to kind, so what a slot holds changes from form to form. Kinds 0 and 3 launch a
 * coroutine in a lifecycle scope and return at once. Kind 1 hands a JSON body to
 * LeaveScreen.submitRequest, and kind 2 only opens a dialog.
 */
package app.punch;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.hr.AttachDialogClickListener;
import app.hr.LeaveScreen;
import app.hr.ScheduleRepository;
import app.hr.SwapRequestJob;

public final class FormClickListener implements View.OnClickListener {
    /**
     * Slots hold whatever the constructor stored; if a constructor's order and the matching case
     * in onClick disagree, the cast fails with ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    /**
     * Cases 0, 1 and 2 each match their own value; 3, and any other value, runs the default
     * branch.
     */
    public final int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            switch (this.kind) {
                case 0:
                    EditText pin = (EditText) this.first;
                    TextView hint = (TextView) this.second;
                    TextView button = (TextView) this.third;
                    ProgressBar progress = (ProgressBar) this.fourth;
                    PunchScreen screen = (PunchScreen) this.fifth;
                    Intrinsics.checkNotNullParameter(pin, "$pin");
                    Intrinsics.checkNotNullParameter(hint, "$hint");
                    Intrinsics.checkNotNullParameter(button, "$button");
                    Intrinsics.checkNotNullParameter(progress, "$progress");
                    Intrinsics.checkNotNullParameter(screen, "this$0");
                    // The trimmed text is checked only against a minimum length: "12345" shows the
                    // warning, while "123456" or anything longer goes on to bindPin.
                    String value = StringsKt.trim(pin.getText().toString()).toString();
                    if (value.length() < 6) {
                        hint.setText("ใส่ PIN ให้ครบ 6 หลักก่อน");
                        hint.setTextColor(Palette.WARNING);
                        return;
                    }
                    // The button is disabled and the bar shown before the launch, so repeated taps
                    // do not start another bind; this listener never re-enables the button itself.
                    hint.setTextColor(Palette.TEXT_SECONDARY);
                    button.setEnabled(false);
                    progress.setVisibility(View.VISIBLE);
                    // bindPin runs in the activity's lifecycle scope and receives the same views
                    // and the trimmed value captured here.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(screen.activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> BindPinKt.bindPin(screen, value, button, progress, pin, hint, cont));
                    return;
                case 1:
                    Ref.IntRef end = (Ref.IntRef) this.second;
                    Ref.IntRef start = (Ref.IntRef) this.third;
                    Ref.LongRef workMs = (Ref.LongRef) this.fourth;
                    LeaveScreen otScreen = (LeaveScreen) this.fifth;
                    EditText reason = (EditText) this.first;
                    Intrinsics.checkNotNullParameter(end, "$endMinutes");
                    Intrinsics.checkNotNullParameter(start, "$startMinutes");
                    Intrinsics.checkNotNullParameter(workMs, "$workMs");
                    Intrinsics.checkNotNullParameter(otScreen, "this$0");
                    Intrinsics.checkNotNullParameter(reason, "$reason");
                    // For example, start 1320 and end 360 give end ≤ start, so the end is dated
                    // workMs plus one day while the start keeps workMs; equal values such as 480
                    // and 480 also roll over.
                    int endMinutes = end.element;
                    // An end at or before the start means the shift ends on the next day.
                    long dayEndMs = endMinutes <= start.element ? DateFormatter.addDays(1, workMs.element) : workMs.element;
                    // work_date and the start time both come from workMs, so only the end time can
                    // move to the following day.
                    JSONObject body = new JSONObject().put("work_date", DateFormatter.formatWorkDate(workMs.element)).put("requested_start_at", LeaveScreen.formatDateTime(start.element, workMs.element)).put("requested_end_at", LeaveScreen.formatDateTime(endMinutes, dayEndMs)).put("reason", StringsKt.trim(reason.getText().toString()).toString());
                    Intrinsics.checkNotNull(body);
                    // submitRequest receives the endpoint, the body and two Thai messages, and
                    // this case does nothing further after the call.
                    otScreen.submitRequest("/api/hr/ot-requests", body, "ยื่นขอ OT ไม่สำเร็จ", "ส่งใบขอ OT แล้ว รอหัวหน้าอนุมัติ — ยอดที่ได้เงินคือยอดที่หัวหน้าอนุมัติ");
                    return;
                case 2:
                    LeaveScreen leaveScreen = (LeaveScreen) this.first;
                    Ref.ObjectRef attachment = (Ref.ObjectRef) this.fourth;
                    TextView tvAttach = (TextView) this.second;
                    TextView tvAttachPath = (TextView) this.third;
                    TextView btnClear = (TextView) this.fifth;
                    Intrinsics.checkNotNullParameter(leaveScreen, "this$0");
                    Intrinsics.checkNotNullParameter(attachment, "$attachment");
                    Intrinsics.checkNotNullParameter(tvAttach, "$attachButton");
                    Intrinsics.checkNotNullParameter(tvAttachPath, "$attachLine");
                    Intrinsics.checkNotNullParameter(btnClear, "$attachClear");
                    // The dialog is built on leaveScreen.context with two items, take a photo and
                    // pick an image or PDF from the device, and AttachDialogClickListener receives
                    // the attachment holder and the three views.
                    AlertDialog.Builder builder = new AlertDialog.Builder(leaveScreen.context);
                    builder.setTitle("แนบเอกสารอย่างไร");
                    builder.setItems(new String[]{"ถ่ายรูป", "เลือกไฟล์ในเครื่อง (รูป / PDF)"}, new AttachDialogClickListener(leaveScreen, attachment, tvAttach, tvAttachPath, btnClear));
                    builder.show();
                    return;
                default:
                    Ref.ObjectRef partner = (Ref.ObjectRef) this.second;
                    Ref.ObjectRef myDate = (Ref.ObjectRef) this.third;
                    Ref.ObjectRef partnerDate = (Ref.ObjectRef) this.fourth;
                    EditText swapReason = (EditText) this.first;
                    ScheduleRepository repository = (ScheduleRepository) this.fifth;
                    Intrinsics.checkNotNullParameter(partner, "$mate");
                    Intrinsics.checkNotNullParameter(myDate, "$myDate");
                    Intrinsics.checkNotNullParameter(partnerDate, "$mateDate");
                    Intrinsics.checkNotNullParameter(swapReason, "$reason");
                    Intrinsics.checkNotNullParameter(repository, "this$0");
                    // The refs are read at click time, so the partner and dates chosen most
                    // recently are the ones sent.
                    JSONObject mate = (JSONObject) partner.element;
                    // With no partner chosen (partner.element null), counterpart id 0 is still sent and
                    // the job still starts.
                    JSONObject swapBody = new JSONObject().put("counterpart_employee_id", mate != null ? mate.optLong("id", 0L) : 0L).put("requester_date", myDate.element).put("counterpart_date", partnerDate.element).put("reason", StringsKt.trim(swapReason.getText().toString()).toString());
                    // The job runs in the lifecycle scope of repository.scope and receives the
                    // partner ref as well as the body.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(repository.scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new SwapRequestJob(repository, swapBody, partner).run(cont));
                    return;
            }
        } catch (Throwable thrown) {
            // Any throwable from a case, including the checked JSONException from put, leaves
            // onClick as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * PIN form: the slots follow the argument order.
     */
    public FormClickListener(EditText pin, TextView hint, TextView button, ProgressBar progress, PunchScreen screen) {
        this.kind = 0;
        this.first = pin;
        this.second = hint;
        this.third = button;
        this.fourth = progress;
        this.fifth = screen;
    }

    /**
     * Swap form: reason goes to first and the three refs to second through fourth, matching the
     * default case.
     */
    public FormClickListener(Ref.ObjectRef mate, Ref.ObjectRef myDate, Ref.ObjectRef mateDate, EditText reason, ScheduleRepository scheduleRepository) {
        this.kind = 3;
        this.second = mate;
        this.third = myDate;
        this.fourth = mateDate;
        this.first = reason;
        this.fifth = scheduleRepository;
    }

    /**
     * Overtime form: reason goes to first, not the last slot, to match the casts in case 1.
     */
    public FormClickListener(Ref.IntRef endMinutes, Ref.IntRef startMinutes, Ref.LongRef workMs, LeaveScreen leaveScreen, EditText reason) {
        this.kind = 1;
        this.second = endMinutes;
        this.third = startMinutes;
        this.fourth = workMs;
        this.fifth = leaveScreen;
        this.first = reason;
    }

    /**
     * Attachment form: the attachment holder goes to fourth, between the views, to match case 2.
     */
    public FormClickListener(LeaveScreen leaveScreen, Ref.ObjectRef attachment, TextView attachButton, TextView attachLine, TextView attachClear) {
        this.kind = 2;
        this.first = leaveScreen;
        this.fourth = attachment;
        this.second = attachButton;
        this.third = attachLine;
        this.fifth = attachClear;
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
