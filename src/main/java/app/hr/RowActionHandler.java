/*
 * Runs one of four actions on a request row when invoked as a no-argument function. actionIndex
 * chooses the action. Values 0, 1 and 2 open dialogs on the schedule repository's activity, and
 * any other value opens a cancel dialog through the leave screen, routed by the row's "kind". Each
 * action reads the row's "id" and opens nothing when it is absent or not positive. The dialogs
 * only collect confirmation and, for some actions, an optional reason; the listeners on their
 * positive buttons receive the id or a path that contains it.
 */
package app.hr;

import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import app.main.DialogConfirmHandler;
import app.ui.ViewFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RowActionHandler extends Lambda implements Function0 {
    public final int actionIndex;
    public final AttendanceScreen owner;
    public final JSONObject row;

    /**
     * The selector arrives as the last parameter, index, and is stored as actionIndex; it stays
     * fixed, so one handler always performs the same action.
     */
    public RowActionHandler(final AttendanceScreen owner, final JSONObject row, final int index) {
        super(0);
        this.actionIndex = index;
        this.owner = owner;
        this.row = row;
    }

    @Override
    public Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every branch, including default, calls performAction and returns Unit, so the actual
        // choice on actionIndex is made in performAction.
        switch (actionIndex) {
            case 0:
                performAction();
                return unit;
            case 1:
                performAction();
                return unit;
            case 2:
                performAction();
                return unit;
            default:
                performAction();
                return unit;
        }
    }

    public final void performAction() {
        switch (actionIndex) {
            case 0: {
                ScheduleRepository repo = this.owner.getScheduleRepository();
                JSONObject row = this.row;
                // optLong returns the fallback 0 when "id" is missing or not numeric, so such a
                // row reaches the bare return and no dialog opens.
                long id = row.optLong("id", 0L);
                if (id > 0L) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(repo.scope);
                    builder.setTitle("รับสลับวันหยุด?");
                    // String.valueOf lets the message be built even if formatRequestLine returns
                    // null, in which case the literal text null is shown.
                    builder.setMessage(String.valueOf(ScheduleRepository.formatRequestLine(row)) + "\n\nกดรับแล้วใบจะไปที่หัวหน้า — ตารางกะจะเปลี่ยนจริงตอนหัวหน้าอนุมัติเท่านั้น");
                    // This case and case 2 use the same listener class with the same id and differ
                    // only in the int passed, 0 here and 1 there.
                    builder.setPositiveButton("รับสลับ", new ConfirmDialogClickListener(repo, id, 0));
                    // A null listener makes the negative button only dismiss the dialog.
                    builder.setNegativeButton("ยังไม่รับ", null);
                    builder.show();
                    return;
                }
                return;
            }
            case 1: {
                ScheduleRepository repo = this.owner.getScheduleRepository();
                JSONObject row = this.row;
                final long id = row.optLong("id", 0L);
                if (id > 0L) {
                    final AppCompatActivity scope = repo.scope;
                    // The input is created before the dialog so the same EditText can be shown in
                    // the dialog and handed to the decline listener.
                    final EditText text = ViewFactory.input(scope, "บอกเหตุผลสั้น ๆ (ไม่บังคับ)", InputType.TYPE_CLASS_TEXT);
                    AlertDialog.Builder builder = new AlertDialog.Builder(scope);
                    builder.setTitle("ไม่รับสลับวันหยุดนี้?");
                    builder.setMessage(String.valueOf(ScheduleRepository.formatRequestLine(row)) + "\n\nคนที่ขอจะเห็นเหตุผลที่คุณเขียน");
                    // Unlike the kind-based cancel dialogs, the input is set as the view directly,
                    // without a padded wrapper.
                    builder.setView(text);
                    // The EditText itself is passed rather than its text, because the reason is
                    // typed after show and reading the text now would capture an empty field.
                    builder.setPositiveButton("ไม่รับ", new DeclineDialogClickListener(repo, id, text));
                    builder.setNegativeButton("ย้อนกลับ", null);
                    builder.show();
                    return;
                }
                return;
            }
            case 2: {
                ScheduleRepository repo = this.owner.getScheduleRepository();
                JSONObject row = this.row;
                long id = row.optLong("id", 0L);
                if (id > 0L) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(repo.scope);
                    builder.setTitle("ยกเลิกคำขอของคุณ?");
                    builder.setMessage(String.valueOf(ScheduleRepository.formatRequestLine(row)) + "\n\nใบที่ยกเลิกจะยังอยู่ในประวัติ แต่ไม่มีใครต้องตัดสินอีก");
                    builder.setPositiveButton("ยกเลิกคำขอ", new ConfirmDialogClickListener(repo, id, 1));
                    builder.setNegativeButton("ไม่ยกเลิก", null);
                    builder.show();
                    return;
                }
                return;
            }
            default: {
                // Unlike cases 0 to 2, this branch goes through the leave screen returned by
                // AttendanceScreen.leaveScreen and its context, not through the schedule
                // repository.
                LeaveScreen leave = AttendanceScreen.leaveScreen(this.owner);
                JSONObject row = this.row;
                final long id = row.optLong("id", 0L);
                if (id > 0L) {
                    final String kind = row.optString("kind");
                    if (kind == null) {
                        leave.showAlert("ยกเลิกไม่สำเร็จ", "ไม่รู้ชนิดของคำขอนี้ — ยกเลิกได้ที่ระบบหลังร้าน");
                    }
                    else {
                        // Only "leave", "time_edit" and "ot" build a dialog; any other kind shows
                        // the same alert as a null kind and opens no dialog.
                        switch (kind) {
                            default: {
                                leave.showAlert("ยกเลิกไม่สำเร็จ", "ไม่รู้ชนิดของคำขอนี้ — ยกเลิกได้ที่ระบบหลังร้าน");
                                return;
                            }
                            case "leave": {
                                // With id 42 this gives "/api/hr/leave-requests/42/cancel"; the
                                // other two kinds differ only in the path segment before the id.
                                final String path = "/api/hr/leave-requests/" + id + "/cancel";
                                final AppCompatActivity scope = leave.context;
                                final EditText text = ViewFactory.input(scope, "เหตุผลที่ยกเลิก (ไม่บังคับ)", InputType.TYPE_CLASS_TEXT);
                                final LinearLayout box = new LinearLayout(scope);
                                // The wrapper pads the input by ViewFactory.dp of 20 on the left
                                // and right, 4 on top and 0 at the bottom.
                                box.setPadding(ViewFactory.dp(scope, 20), ViewFactory.dp(scope, 4), ViewFactory.dp(scope, 20), 0);
                                box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                AlertDialog.Builder builder = new AlertDialog.Builder(scope);
                                builder.setTitle("ยกเลิกคำขอนี้?");
                                builder.setMessage("ใบที่ยกเลิกจะยังอยู่ในประวัติ แต่หัวหน้าจะไม่ต้องตัดสินอีก");
                                builder.setView(box);
                                // All three kinds pass the constant 2 and their own path, so the
                                // path alone tells the handler which kind of request it cancels;
                                // the reason field is passed unread so it can be read at click
                                // time.
                                builder.setPositiveButton("ยกเลิกคำขอ", new DialogConfirmHandler(leave, path, text, 2));
                                builder.setNegativeButton("ไม่ยกเลิก", null);
                                builder.show();
                                return;
                            }
                            case "time_edit": {
                                final String path = "/api/hr/time-edit-requests/" + id + "/cancel";
                                final AppCompatActivity scope = leave.context;
                                final EditText text = ViewFactory.input(scope, "เหตุผลที่ยกเลิก (ไม่บังคับ)", InputType.TYPE_CLASS_TEXT);
                                final LinearLayout box = new LinearLayout(scope);
                                box.setPadding(ViewFactory.dp(scope, 20), ViewFactory.dp(scope, 4), ViewFactory.dp(scope, 20), 0);
                                box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                AlertDialog.Builder builder = new AlertDialog.Builder(scope);
                                builder.setTitle("ยกเลิกคำขอนี้?");
                                builder.setMessage("ใบที่ยกเลิกจะยังอยู่ในประวัติ แต่หัวหน้าจะไม่ต้องตัดสินอีก");
                                builder.setView(box);
                                builder.setPositiveButton("ยกเลิกคำขอ", new DialogConfirmHandler(leave, path, text, 2));
                                builder.setNegativeButton("ไม่ยกเลิก", null);
                                builder.show();
                                return;
                            }
                            case "ot": {
                                final String path = "/api/hr/ot-requests/" + id + "/cancel";
                                final AppCompatActivity scope = leave.context;
                                final EditText text = ViewFactory.input(scope, "เหตุผลที่ยกเลิก (ไม่บังคับ)", InputType.TYPE_CLASS_TEXT);
                                final LinearLayout box = new LinearLayout(scope);
                                box.setPadding(ViewFactory.dp(scope, 20), ViewFactory.dp(scope, 4), ViewFactory.dp(scope, 20), 0);
                                box.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                                AlertDialog.Builder builder = new AlertDialog.Builder(scope);
                                builder.setTitle("ยกเลิกคำขอนี้?");
                                builder.setMessage("ใบที่ยกเลิกจะยังอยู่ในประวัติ แต่หัวหน้าจะไม่ต้องตัดสินอีก");
                                builder.setView(box);
                                builder.setPositiveButton("ยกเลิกคำขอ", new DialogConfirmHandler(leave, path, text, 2));
                                builder.setNegativeButton("ไม่ยกเลิก", null);
                                builder.show();
                            }
                        }
                    }
                }
            }
        }
    }
}
