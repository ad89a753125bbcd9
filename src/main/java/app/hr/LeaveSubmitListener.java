package app.hr;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

import app.punch.DateFormatter;
import lang.Checks;
import support.BooleanRef;
import support.IntHolder;
import support.ListenerHolder;
import support.LongHolder;
import text.StringUtils;

/**
 * Click handler that builds a leave request from shared holders and posts it to
 * "/api/hr/leave-requests". The holders are read when the button is tapped, not when the listener
 * is built, so the latest picker and field values are the ones sent.
 */
public final class LeaveSubmitListener implements View.OnClickListener {
    public final List $types;
    public final IntHolder $typeIndex;
    public final LongHolder $startMs;
    public final BooleanRef $timeMode;
    public final LongHolder $endMs;
    public final EditText $reason;
    public final LeaveScreen this$0;
    public final IntHolder $startTimeMin;
    public final IntHolder $endTimeMin;
    public final ListenerHolder $startHalf;
    public final ListenerHolder $endHalf;
    public final ListenerHolder $attachment;

    public LeaveSubmitListener(List list, IntHolder intHolder, LongHolder longHolder, BooleanRef booleanRef, LongHolder longHolder2, EditText editText, LeaveScreen leaveScreen, IntHolder intHolder2, IntHolder intHolder3, ListenerHolder listenerHolder, ListenerHolder listenerHolder2, ListenerHolder listenerHolder3) {
        this.$types = list;
        this.$typeIndex = intHolder;
        this.$startMs = longHolder;
        this.$timeMode = booleanRef;
        this.$endMs = longHolder2;
        this.$reason = editText;
        this.this$0 = leaveScreen;
        this.$startTimeMin = intHolder2;
        this.$endTimeMin = intHolder3;
        this.$startHalf = listenerHolder;
        this.$endHalf = listenerHolder2;
        this.$attachment = listenerHolder3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any Throwable, including the checked JSONException from put, is rethrown unchanged
        // through sneakyThrow.
        try {
            List $types = this.$types;
            // These checks throw if a captured holder or view is null, before any JSON is built.
            Checks.checkNotNullParameter($types, "$types");
            IntHolder $typeIndex = this.$typeIndex;
            Checks.checkNotNullParameter($typeIndex, "$typeIndex");
            LongHolder $startMs = this.$startMs;
            Checks.checkNotNullParameter($startMs, "$startMs");
            BooleanRef $timeMode = this.$timeMode;
            Checks.checkNotNullParameter($timeMode, "$timeMode");
            LongHolder $endMs = this.$endMs;
            Checks.checkNotNullParameter($endMs, "$endMs");
            EditText $reason = this.$reason;
            Checks.checkNotNullParameter($reason, "$reason");
            LeaveScreen this$0 = this.this$0;
            Checks.checkNotNullParameter(this$0, "this$0");
            IntHolder $startTimeMin = this.$startTimeMin;
            Checks.checkNotNullParameter($startTimeMin, "$startTimeMin");
            IntHolder $endTimeMin = this.$endTimeMin;
            Checks.checkNotNullParameter($endTimeMin, "$endTimeMin");
            ListenerHolder $startHalf = this.$startHalf;
            Checks.checkNotNullParameter($startHalf, "$startHalf");
            ListenerHolder $endHalf = this.$endHalf;
            Checks.checkNotNullParameter($endHalf, "$endHalf");
            ListenerHolder $attachment = this.$attachment;
            Checks.checkNotNullParameter($attachment, "$attachment");
            TimeZone zone = DateFormatter.ZONE;
            // In time mode end_date repeats the start day, so a time-range request always covers
            // one day. A type entry with no "id" sends leave_type_id 0. An out-of-range $typeIndex
            // makes List.get throw. The reason text is trimmed before it is sent.
            JSONObject body = new JSONObject().put("leave_type_id", ((JSONObject) $types.get($typeIndex.value)).optLong("id", 0L)).put("start_date", DateFormatter.formatDay($startMs.value)).put("end_date", DateFormatter.formatDay($timeMode.value ? $startMs.value : $endMs.value)).put("reason", StringUtils.trim($reason.getText().toString()).toString());
            // Exactly one pair is sent: start_time/end_time as formatted minutes in time mode,
            // otherwise the two half-day values.
            if ($timeMode.value) {
                body.put("start_time", LeaveScreen.formatMinutes($startTimeMin.value)).put("end_time", LeaveScreen.formatMinutes($endTimeMin.value));
            } else {
                body.put("start_half", $startHalf.value).put("end_half", $endHalf.value);
            }
            // The attachment is optional. When the holder is null, neither attachment key is
            // added. A non-null value that is not AttachmentData throws on the cast.
            AttachmentData attachmentDataExtractAttachmentExtras = (AttachmentData) $attachment.value;
            if (attachmentDataExtractAttachmentExtras != null) {
                // Flag 2 is Base64.NO_WRAP, which keeps the encoded bytes on one line inside the
                // JSON string.
                body.put("attachment_base64", Base64.encodeToString(attachmentDataExtractAttachmentExtras.bytes, 2));
                body.put("attachment_name", attachmentDataExtractAttachmentExtras.name);
            }
            Checks.checkNotNull(body);
            this$0.submitLeave("/api/hr/leave-requests", body, "\u0e22\u0e37\u0e48\u0e19\u0e43\u0e1a\u0e25\u0e32\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", "\u0e2a\u0e48\u0e07\u0e43\u0e1a\u0e25\u0e32\u0e41\u0e25\u0e49\u0e27 \u0e23\u0e2d\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34 \u2014 \u0e14\u0e39\u0e2a\u0e16\u0e32\u0e19\u0e30\u0e44\u0e14\u0e49\u0e43\u0e19\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d");
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable propagates as is. The return type
        // lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
