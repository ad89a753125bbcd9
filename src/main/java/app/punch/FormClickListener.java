package app.punch;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.json.JSONObject;

import app.hr.AttachDialogClickListener;
import app.hr.LeaveScreen;
import app.hr.ScheduleRepository;
import app.hr.SwapRequestJob;

/**
 * One click handler shared by four forms. kind picks the branch, and the five fields hold that
 * branch's values, so their types depend on kind. Only the constructors set them.
 */
public final /* synthetic */ class FormClickListener implements View.OnClickListener {
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final /* synthetic */ int kind;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            int i = this.kind;
            Object fifthArg = this.fifth;
            Object firstArg = this.first;
            Object fourthArg = this.fourth;
            Object thirdArg = this.third;
            Object secondArg = this.second;
            // Each branch casts the fields back to the types its constructor stored. A kind paired
            // with other contents fails here with ClassCastException.
            switch (i) {
                case 0:
                    EditText pin = (EditText) firstArg;
                    TextView hint = (TextView) secondArg;
                    TextView button = (TextView) thirdArg;
                    ProgressBar progress = (ProgressBar) fourthArg;
                    PunchScreen screen = (PunchScreen) fifthArg;
                    d3.f_2.f(pin, "$pin");
                    d3.f_2.f(hint, "$hint");
                    d3.f_2.f(button, "$button");
                    d3.f_2.f(progress, "$progress");
                    d3.f_2.f(screen, "this$0");
                    String value = q3.e_2.i0(pin.getText().toString()).toString();
                    // With fewer than 6 characters the form shows a warning and stops. No job
                    // starts and the button stays enabled.
                    if (value.length() < 6) {
                        hint.setText("ใส่ PIN ให้ครบ 6 หลักก่อน");
                        hint.setTextColor(Palette.WARNING);
                        return;
                    }
                    // The warning colour is cleared. The button is disabled and the progress shown
                    // before the job starts, so further taps cannot launch a second bind; nothing
                    // in this branch re-enables them.
                    hint.setTextColor(Palette.TEXT_SECONDARY);
                    button.setEnabled(false);
                    progress.setVisibility(0);
                    e3.a_2.l(a0.f_2.k(screen.activity), null, new BindPinContinuation(screen, value, button, progress, pin, hint, null), 3);
                    return;
                case 1:
                    k3.m_2 end = (k3.m_2) secondArg;
                    k3.m_2 start = (k3.m_2) thirdArg;
                    k3.n_2 workMs = (k3.n_2) fourthArg;
                    LeaveScreen otScreen = (LeaveScreen) fifthArg;
                    EditText reason = (EditText) firstArg;
                    d3.f_2.f(end, "$endMinutes");
                    d3.f_2.f(start, "$startMinutes");
                    d3.f_2.f(workMs, "$workMs");
                    d3.f_2.f(otScreen, "this$0");
                    d3.f_2.f(reason, "$reason");
                    int endMinutes = end.b;
                    // An end at or before the start means the shift ends on the next day.
                    long dayEndMs = endMinutes <= start.b ? TimeUtils.addDays(1, workMs.b) : workMs.b;
                    // The start always uses the work day and the end uses dayEndMs. JSONObject.put
                    // can throw JSONException, which the catch below rethrows unchanged.
                    JSONObject body = new JSONObject().put("work_date", TimeUtils.formatDate(workMs.b)).put("requested_start_at", LeaveScreen.formatDateTime(start.b, workMs.b)).put("requested_end_at", LeaveScreen.formatDateTime(endMinutes, dayEndMs)).put("reason", q3.e_2.i0(reason.getText().toString()).toString());
                    d3.f_2.c(body);
                    otScreen.submitLeave("/api/hr/ot-requests", body, "ยื่นขอ OT ไม่สำเร็จ", "ส่งใบขอ OT แล้ว รอหัวหน้าอนุมัติ — ยอดที่ได้เงินคือยอดที่หัวหน้าอนุมัติ");
                    return;
                case 2:
                    LeaveScreen leaveScreen = (LeaveScreen) firstArg;
                    k3.o_2 attachment = (k3.o_2) fourthArg;
                    TextView tvAttach = (TextView) secondArg;
                    TextView tvAttachPath = (TextView) thirdArg;
                    TextView btnClear = (TextView) fifthArg;
                    d3.f_2.f(leaveScreen, "this$0");
                    d3.f_2.f(attachment, "$attachment");
                    d3.f_2.f(tvAttach, "$attachButton");
                    d3.f_2.f(tvAttachPath, "$attachLine");
                    d3.f_2.f(btnClear, "$attachClear");
                    g.i_2 builder = new g.i_2(leaveScreen.context);
                    builder.f("แนบเอกสารอย่างไร");
                    builder.b(new String[]{"ถ่ายรูป", "เลือกไฟล์ในเครื่อง (รูป / PDF)"}, new AttachDialogClickListener(leaveScreen, attachment, tvAttach, tvAttachPath, btnClear));
                    builder.g();
                    return;
                default:
                    k3.o_2 partner = (k3.o_2) secondArg;
                    k3.o_2 myDate = (k3.o_2) thirdArg;
                    k3.o_2 partnerDate = (k3.o_2) fourthArg;
                    EditText swapReason = (EditText) firstArg;
                    ScheduleRepository repository = (ScheduleRepository) fifthArg;
                    d3.f_2.f(partner, "$mate");
                    d3.f_2.f(myDate, "$myDate");
                    d3.f_2.f(partnerDate, "$mateDate");
                    d3.f_2.f(swapReason, "$reason");
                    d3.f_2.f(repository, "this$0");
                    JSONObject mate = (JSONObject) partner.b;
                    // With no partner chosen (partner.b null), counterpart id 0 is still sent and
                    // the job still starts.
                    JSONObject body2 = new JSONObject().put("counterpart_employee_id", mate != null ? mate.optLong("id", 0L) : 0L).put("requester_date", myDate.b).put("counterpart_date", partnerDate.b).put("reason", q3.e_2.i0(swapReason.getText().toString()).toString());
                    e3.a_2.l(a0.f_2.k(repository.scope), null, new SwapRequestJob(repository, body2, partner, null), 3);
                    return;
            }
        } catch (Throwable thrown) {
            // Any Throwable, including a checked JSONException, leaves onClick as is, without
            // wrapping.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * kind 0: the PIN form.
     */
    public /* synthetic */ FormClickListener(EditText editText, TextView textView, TextView textView2, ProgressBar progressBar, PunchScreen punchScreen) {
        this.kind = 0;
        this.first = editText;
        this.second = textView;
        this.third = textView2;
        this.fourth = progressBar;
        this.fifth = punchScreen;
    }

    /**
     * kind 3 reaches the default branch, as would any kind outside 0 to 2.
     */
    public /* synthetic */ FormClickListener(k3.o_2 mate, k3.o_2 myDate, k3.o_2 mateDate, EditText editText, ScheduleRepository scheduleRepository) {
        this.kind = 3;
        this.second = mate;
        this.third = myDate;
        this.fourth = mateDate;
        this.first = editText;
        this.fifth = scheduleRepository;
    }

    /**
     * kind 1: the OT request form. Slots follow onClick's casts, not parameter order.
     */
    public /* synthetic */ FormClickListener(k3.m_2 endMinutes, k3.m_2 startMinutes, k3.n_2 workMs, LeaveScreen leaveScreen, EditText editText) {
        this.kind = 1;
        this.second = endMinutes;
        this.third = startMinutes;
        this.fourth = workMs;
        this.fifth = leaveScreen;
        this.first = editText;
    }

    /**
     * kind 2: the attachment picker. Slots follow onClick's casts, not parameter order.
     */
    public /* synthetic */ FormClickListener(LeaveScreen leaveScreen, k3.o_2 attachment, TextView textView, TextView textView2, TextView textView3) {
        this.kind = 2;
        this.first = leaveScreen;
        this.fourth = attachment;
        this.second = textView;
        this.third = textView2;
        this.fifth = textView3;
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased and checks nothing at run time. The method never returns
        // normally; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
