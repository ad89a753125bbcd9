/*
 * When the dialog's button is tapped, reads the reason box, trims it, and sends a decline through
 * ConfirmDialogClickListener.send.
 */
package app.hr;

import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.text.StringsKt;

/** Declines a swap request addressed to me, with the optional reason typed in the dialog. */
public final class DeclineDialogClickListener implements DialogInterface.OnClickListener {
    public final ScheduleRepository repo;
    public final long id;
    public final EditText reason;

    public DeclineDialogClickListener(ScheduleRepository repo, long id, EditText reason) {
        this.repo = repo;
        this.id = id;
        this.reason = reason;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimming turns a blank entry into an empty string, which is sent as it is, not as null.
        String text = StringsKt.trim(reason.getText().toString()).toString();
        ConfirmDialogClickListener.send(repo, id, "decline", text, "ไม่รับสลับแล้ว", "คนที่ขอจะเห็นว่าคุณไม่รับ", "ส่งคำตอบไม่สำเร็จ");
    }
}
