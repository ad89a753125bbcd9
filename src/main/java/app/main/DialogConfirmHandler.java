/*
 * Dialog confirm listener that starts a coroutine for the action named by kind. Each coroutine
 * runs in the lifecycle scope of the owning activity, so it stops when that activity is destroyed.
 * owner, first and second are untyped and are cast per kind, so each construction site must supply
 * the matching types in the right order. The handler only launches the job. The work itself
 * happens inside joinShop, switchUser or noteSubmitCoroutine.
 */
package app.main;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import com.zunhr.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.hr.LeaveScreen;
import app.hr.NoteSubmitCoroutineKt;
import app.punch.SwitchUserKt;
import app.punch.EmployeeBindingRepository;

/**
 * kind 0 joins a shop, 1 runs an employee binding followed by after, and any other kind
 * submits a note from the leave screen.
 */
public final class DialogConfirmHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    /**
     * kind is the last argument here, but the second one in DialogAction. Passing it in the wrong
     * slot still compiles, because the other parameters are Object and an int is boxed.
     */
    public DialogConfirmHandler(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.owner;
                String server = (String) this.first;
                String token = (String) this.second;
                // setLoginBusy(true) runs before the job is launched. The job receives the token
                // before the server.
                mainActivity.setLoginBusy(true);
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.joinShop(mainActivity, token, server, c));
                return;
            case 1:
                AppCompatActivity hostActivity = (AppCompatActivity) this.owner;
                EmployeeBindingRepository binding = (EmployeeBindingRepository) this.first;
                Function0 after = (Function0) this.second;
                // after is handed to switchUser rather than called here, so it runs only if and
                // when switchUser invokes it.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> SwitchUserKt.switchUser(binding, hostActivity, after, c));
                return;
            default:
                LeaveScreen leaveScreen = (LeaveScreen) this.owner;
                String path = (String) this.first;
                EditText editText = (EditText) this.second;
                // The scope comes from leaveScreen.context, which ties the note submission to that
                // activity's lifecycle.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(leaveScreen.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> NoteSubmitCoroutineKt.noteSubmitCoroutine(leaveScreen, path, editText, cont));
                return;
        }
    }
}
