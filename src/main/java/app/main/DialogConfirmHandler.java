package app.main;

import android.content.DialogInterface;
import android.widget.EditText;

import com.zunhr.MainActivity;

import app.hr.LeaveScreen;
import app.hr.NoteSubmitCoroutine;
import app.punch.BindingContinuation;
import app.punch.EmployeeBindingRepository;

/**
 * kind 0 starts a payslip login, 1 runs an employee binding followed by after, and any other kind
 * submits a note from the leave screen.
 */
public final class DialogConfirmHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public DialogConfirmHandler(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        Object second = this.second;
        Object first = this.first;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) owner;
                String firstText = (String) first;
                String secondText = (String) second;
                // setLoginBusy(true) runs before the job is launched. The job receives second
                // before first, so the order of these two strings matters.
                mainActivity.setLoginBusy(true);
                e3.a_2.l(a0.f_2.k(mainActivity), null, new PayslipRepository(mainActivity, secondText, firstText, null), 3);
                return;
            case 1:
                g.m_2 hostActivity = (g.m_2) owner;
                EmployeeBindingRepository binding = (EmployeeBindingRepository) first;
                j3.a_2 after = (j3.a_2) second;
                // after is handed to the continuation rather than called here.
                e3.a_2.l(a0.f_2.k(hostActivity), null, new BindingContinuation(binding, hostActivity, after, null), 3);
                return;
            default:
                LeaveScreen leaveScreen = (LeaveScreen) owner;
                String path = (String) first;
                EditText editText = (EditText) second;
                // The job is launched against leaveScreen.context and receives the EditText itself
                // rather than its current text.
                e3.a_2.l(a0.f_2.k(leaveScreen.context), null, new NoteSubmitCoroutine(leaveScreen, path, editText, null), 3);
                return;
        }
    }
}
