package app.main;

import android.content.DialogInterface;
import android.widget.TextView;

import com.zunhr.MainActivity;

/**
 * kind 0 edits the central URL, 1 asks before re-pairing, 2 performs the reset, and any other kind
 * runs ConfirmedActionJob.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickHandler(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                TextView urlField = k3.h_2.i(mainActivity, "https://…", 16);
                urlField.setText(mainActivity.getPrefs().getCentralUrl());
                g.i_2 alertBuilder = new g.i_2(mainActivity);
                alertBuilder.f("Central resolver");
                alertBuilder.c("ใช้เฉพาะ self-host หรือระบบทดสอบ — ปกติไม่ต้องแตะ");
                ((g.e_2) alertBuilder.b).s = urlField;
                // Saving goes through DialogAction kind 0, which stores the field text. Cancel
                // only closes the dialog.
                alertBuilder.e("บันทึก", new DialogAction(mainActivity, 0, urlField));
                alertBuilder.d("ยกเลิก", null);
                alertBuilder.g();
                return;
            case 1:
                int queuedCount = mainActivity.getPendingStore().queuedCount();
                g.i_2 confirmBuilder = new g.i_2(mainActivity);
                confirmBuilder.f("เชื่อมต่อร้านใหม่?");
                // When punches are queued, the warning includes their count, for example 3 unsent
                // entries. Confirming still goes ahead, and those entries are lost.
                confirmBuilder.c(queuedCount > 0 ? q.w_2.b("🔴 ยังมีการตอกบัตร ", queuedCount, " รายการที่ยังไม่ได้ส่ง — ถ้าทำต่อ ข้อมูลนี้จะหายถาวร\nต่อเน็ตแล้วรอให้คิวว่างก่อนดีกว่า") : "การจับคู่กับร้านนี้จะถูกล้าง");
                // The positive button reuses this class with kind 2, which calls resetSession.
                confirmBuilder.e("เชื่อมต่อใหม่", new DialogClickHandler(mainActivity, 2));
                confirmBuilder.d("ยกเลิก", null);
                confirmBuilder.g();
                return;
            case 2:
                mainActivity.resetSession(null);
                return;
            default:
                e3.a_2.l(a0.f_2.k(mainActivity), null, new ConfirmedActionJob(mainActivity, null), 3);
                return;
        }
    }
}
