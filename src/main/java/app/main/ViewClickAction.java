/*
 * Click listener for buttons on MainActivity and LeaveScreen, chosen by kind. The kinds toggle the
 * advanced shop settings, send a time-edit request or clear an attachment. The five-argument
 * constructor takes kind last and casts its objects per kind. The four-argument constructor always
 * builds kind 2 and stores attachLine in second and attachButton in third. Any Throwable from the
 * handler, such as a JSONException from building the request, is rethrown unchanged through
 * sneakyThrow.
 */
package app.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zunhr.MainActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import app.hr.DirectionEntry;
import app.hr.LeaveScreen;
import app.punch.DateFormatter;

public final class ViewClickAction implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * owner is typed as View here, so kind 2, whose owner is a Ref, has to use the other
     * constructor.
     */
    public ViewClickAction(View owner, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    @Override
    public final void onClick(View view) {
        try {
            boolean wasHidden;
            boolean expanded;
            switch (this.kind) {
                case 0:
                    LinearLayout advancedLayout = (LinearLayout) this.owner;
                    Button toggleButton = (Button) this.second;
                    TextView hintView = (TextView) this.third;
                    MainActivity mainActivity = (MainActivity) this.fourth;
                    // A visible layout is set to GONE, and any other to VISIBLE. The button
                    // label then names the opposite action.
                    boolean isVisible = advancedLayout.getVisibility() == View.VISIBLE;
                    int visibility = View.VISIBLE;
                    if (isVisible) {
                        wasHidden = false;
                    } else {
                        wasHidden = true;
                    }
                    if (!wasHidden) {
                        visibility = View.GONE;
                    }
                    advancedLayout.setVisibility(visibility);
                    if (wasHidden) {
                        expanded = true;
                    } else {
                        expanded = false;
                    }
                    String label = "ซ่อนขั้นสูง";
                    if (!expanded) {
                        label = "ขั้นสูง (ร้าน LAN / Self-host)";
                    }
                    toggleButton.setText(label);
                    // The hint is rebuilt after every toggle, in either direction.
                    hintView.setText(mainActivity.buildShopHint());
                    return;
                case 1:
                    LeaveScreen leaveScreen = (LeaveScreen) this.second;
                    List list = (List) this.third;
                    Ref.LongRef workMs = (Ref.LongRef) this.fourth;
                    // In kind 1, owner holds the reason field. The text is trimmed before the
                    // blank check, so input that is only whitespace counts as empty.
                    String reason = StringsKt.trim(((EditText) this.owner).getText().toString()).toString();
                    if (StringsKt.isBlank(reason)) {
                        leaveScreen.showAlert("ต้องระบุเหตุผล", "การขอแก้เวลาคือการแก้หลักฐานเวลาทำงาน หัวหน้าต้องเห็นว่าทำไม");
                        // After the alert the method returns and nothing is sent.
                        return;
                    }
                    // An empty list still sends a request, with an empty punches array.
                    JSONArray punches = new JSONArray();
                    // Each entry becomes one punch object, with its time built from entry.minutes
                    // on the day workMs.element.
                    for (DirectionEntry entry : (Iterable<DirectionEntry>) list) {
                        punches.put(new JSONObject().put("direction", entry.direction).put("at", LeaveScreen.formatDateTime(entry.minutes, workMs.element)));
                    }
                    // The body targets one attendance day. work_date comes from workMs.element,
                    // requested_change holds the punches and an empty void_log_ids array, and
                    // reason is the trimmed text.
                    JSONObject request = new JSONObject().put("work_date", DateFormatter.formatWorkDate(workMs.element)).put("target_type", "attendance_day").put("requested_change", new JSONObject().put("punches", punches).put("void_log_ids", new JSONArray())).put("reason", reason);
                    // The request is posted with a failure message and a success message for
                    // submitRequest to show.
                    leaveScreen.submitRequest("/api/hr/time-edit-requests", request, "ยื่นขอแก้เวลาไม่สำเร็จ", "ส่งคำขอแก้เวลาแล้ว รอหัวหน้าอนุมัติ");
                    return;
                default:
                    Ref.ObjectRef attachment = (Ref.ObjectRef) this.owner;
                    TextView attachButton = (TextView) this.third;
                    TextView attachLine = (TextView) this.second;
                    TextView attachClear = (TextView) this.fourth;
                    // Clearing attachment.element before refreshing the three views keeps the display in
                    // step with the attachment.
                    attachment.element = null;
                    LeaveScreen.renderAttachment(attachment, attachButton, attachLine, attachClear);
                    return;
            }
        } catch (Throwable thrown) {
            // Every Throwable is caught so that checked exceptions from the JSON calls can leave
            // onClick, whose signature declares none.
            throw sneakyThrow(thrown);
        }
    }

    public ViewClickAction(Ref.ObjectRef attachment, TextView attachButton, TextView attachLine, TextView attachClear) {
        this.kind = 2;
        this.owner = attachment;
        this.third = attachButton;
        this.second = attachLine;
        this.fourth = attachClear;
    }

    // Rethrows checked exceptions (JSONException) unchanged from onClick
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
