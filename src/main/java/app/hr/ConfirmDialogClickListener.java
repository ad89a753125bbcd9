/*
 * Turns a confirm-dialog tap into a swap decision. onClick picks the action word and three texts
 * by mode, and send launches swapDecisionJob in the lifecycle scope of repo.scope with those
 * values. send is static and package-visible, so DeclineDialogClickListener can reuse it and pass
 * a reason; this class always passes null.
 */
package app.hr;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/** Answers a swap request: mode 0 accepts one addressed to me, mode 1 withdraws my own. */
public final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    public final ScheduleRepository repo;
    public final long id;
    public final int mode;

    public ConfirmDialogClickListener(ScheduleRepository repo, long id, int mode) {
        this.repo = repo;
        this.id = id;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any mode other than 0 takes the cancel branch, not only 1.
        if (mode == 0) {
            send(repo, id, "accept", null, "รับสลับแล้ว", "ใบนี้ไปที่หัวหน้าแล้ว — ตารางกะจะเปลี่ยนจริงตอนหัวหน้าอนุมัติเท่านั้น", "รับสลับไม่สำเร็จ");
        } else {
            send(repo, id, "cancel", null, "ยกเลิกคำขอแล้ว", "คำขอนี้ถูกยกเลิกเรียบร้อย", "ยกเลิกคำขอไม่สำเร็จ");
        }
    }

    /**
     * The three texts are only passed through to swapDecisionJob. launch returns at once without
     * waiting for the job.
     */
    static void send(ScheduleRepository repo, long id, String action, String reason, String doneTitle, String doneMessage, String failTitle) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(repo.scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (s, cont) -> SwapDecisionJobKt.swapDecisionJob(repo, id, action, reason, doneTitle, doneMessage, failTitle, cont));
    }
}
