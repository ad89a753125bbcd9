/*
 * Handles button clicks in MainActivity's dialogs and picks its action by kind. The URL-edit path
 * opens a second dialog whose save button is a DialogAction of kind 0. The re-pair path opens a
 * confirmation whose confirm button is another DialogClickHandler of kind 2, so resetSession runs
 * only after that second click. The update path launches checkForUpdate in the activity's
 * lifecycle scope, which cancels the job when the activity is destroyed.
 */
package app.main;

import android.content.DialogInterface;
import android.text.InputType;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.zunhr.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.ui.ViewFactory;

/**
 * kind 0 edits the central URL, 1 asks before re-pairing, 2 performs the reset, and any other kind
 * runs checkForUpdate.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public DialogClickHandler(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        switch (this.kind) {
            case 0:
                TextView urlField = ViewFactory.input(mainActivity, "https://…", InputType.TYPE_TEXT_VARIATION_URI);
                // The field is pre-filled with the currently stored URL, so saving the text
                // unchanged keeps that value.
                urlField.setText(mainActivity.getPrefs().getCentralUrl());
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity);
                alertBuilder.setTitle("Central resolver");
                alertBuilder.setMessage("ใช้เฉพาะ self-host หรือระบบทดสอบ — ปกติไม่ต้องแตะ");
                alertBuilder.setView(urlField);
                alertBuilder.setPositiveButton("บันทึก", new DialogAction(mainActivity, 0, urlField));
                alertBuilder.setNegativeButton("ยกเลิก", null);
                alertBuilder.show();
                return;
            case 1:
                // A positive queueDepth switches the message to a warning that names that count.
                // Zero gives the short message.
                int queuedCount = mainActivity.getPendingStore().queueDepth();
                AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(mainActivity);
                confirmBuilder.setTitle("เชื่อมต่อร้านใหม่?");
                confirmBuilder.setMessage(queuedCount > 0 ? "🔴 ยังมีการตอกบัตร " + queuedCount + " รายการที่ยังไม่ได้ส่ง — ถ้าทำต่อ ข้อมูลนี้จะหายถาวร\nต่อเน็ตแล้วรอให้คิวว่างก่อนดีกว่า" : "การจับคู่กับร้านนี้จะถูกล้าง");
                confirmBuilder.setPositiveButton("เชื่อมต่อใหม่", new DialogClickHandler(mainActivity, 2));
                confirmBuilder.setNegativeButton("ยกเลิก", null);
                confirmBuilder.show();
                return;
            case 2:
                // This is reached only through the confirm button built in kind 1.
                mainActivity.resetSession(null);
                return;
            default:
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(mainActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> JobsKt.checkForUpdate(mainActivity, c));
                return;
        }
    }
}
