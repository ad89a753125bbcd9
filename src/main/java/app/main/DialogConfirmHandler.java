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
import app.punch.BindingContinuationKt;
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
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.joinShop(mainActivity, secondText, firstText, c));
                return;
            case 1:
                AppCompatActivity hostActivity = (AppCompatActivity) owner;
                EmployeeBindingRepository binding = (EmployeeBindingRepository) first;
                Function0 after = (Function0) second;
                // after is handed to the continuation rather than called here.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> BindingContinuationKt.BindingContinuation(binding, hostActivity, after, c));
                return;
            default:
                LeaveScreen leaveScreen = (LeaveScreen) owner;
                String path = (String) first;
                EditText editText = (EditText) second;
                // The job is launched against leaveScreen.context and receives the EditText itself
                // rather than its current text.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(leaveScreen.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> NoteSubmitCoroutineKt.noteSubmitCoroutine(leaveScreen, path, editText, cont));
                return;
        }
    }
}
