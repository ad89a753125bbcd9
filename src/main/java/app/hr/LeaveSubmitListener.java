/*
 * Builds the JSON body of a leave request when the submit button is tapped and passes it to
 * LeaveScreen.submitRequest with the leave-requests path. Every form value comes through a shared
 * Ref holder or the EditText and is read at click time, so the request reflects the latest choices
 * rather than those at construction. The body always has the type id, start and end day and
 * trimmed reason. Time mode adds start and end times, day mode adds half-day markers, and an
 * attachment adds its Base64 bytes and name.
 */
package app.hr;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;

import app.punch.DateFormatter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.LongRef;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlin.text.StringsKt;

public final class LeaveSubmitListener implements View.OnClickListener {
    /**
     * Leave type objects. typeIndex picks the one whose id and allow_half_day are used.
     */
    public final List types;
    public final IntRef typeIndex;
    public final LongRef startMs;
    /**
     * True selects a time range within one day. False selects whole or half days from startMs to
     * endMs.
     */
    public final BooleanRef timeMode;
    public final LongRef endMs;
    public final EditText reason;
    public final LeaveScreen owner;
    public final IntRef startTimeMin;
    public final IntRef endTimeMin;
    public final ObjectRef startHalf;
    public final ObjectRef endHalf;
    /**
     * Holds an AttachmentData or null. Null means the body gets no attachment fields.
     */
    public final ObjectRef attachmentRef;

    public LeaveSubmitListener(List types, IntRef typeIndex, LongRef startMs, BooleanRef timeMode, LongRef endMs, EditText reason, LeaveScreen owner, IntRef startTimeMin, IntRef endTimeMin, ObjectRef startHalf, ObjectRef endHalf, ObjectRef attachmentRef) {
        this.types = types;
        this.typeIndex = typeIndex;
        this.startMs = startMs;
        this.timeMode = timeMode;
        this.endMs = endMs;
        this.reason = reason;
        this.owner = owner;
        this.startTimeMin = startTimeMin;
        this.endTimeMin = endTimeMin;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
        this.attachmentRef = attachmentRef;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            List types = this.types;
            // Each check throws if its captured value is null, before any body is built. The
            // second argument is the name reported in that error.
            Intrinsics.checkNotNullParameter(types, "$types");
            IntRef typeIndex = this.typeIndex;
            Intrinsics.checkNotNullParameter(typeIndex, "$typeIndex");
            LongRef startMs = this.startMs;
            Intrinsics.checkNotNullParameter(startMs, "$startMs");
            BooleanRef timeMode = this.timeMode;
            Intrinsics.checkNotNullParameter(timeMode, "$timeMode");
            LongRef endMs = this.endMs;
            Intrinsics.checkNotNullParameter(endMs, "$endMs");
            EditText reason = this.reason;
            Intrinsics.checkNotNullParameter(reason, "$reason");
            LeaveScreen owner = this.owner;
            Intrinsics.checkNotNullParameter(owner, "this$0");
            IntRef startTimeMin = this.startTimeMin;
            Intrinsics.checkNotNullParameter(startTimeMin, "$startTimeMin");
            IntRef endTimeMin = this.endTimeMin;
            Intrinsics.checkNotNullParameter(endTimeMin, "$endTimeMin");
            ObjectRef startHalf = this.startHalf;
            Intrinsics.checkNotNullParameter(startHalf, "$startHalf");
            ObjectRef endHalf = this.endHalf;
            Intrinsics.checkNotNullParameter(endHalf, "$endHalf");
            ObjectRef attachmentRef = this.attachmentRef;
            Intrinsics.checkNotNullParameter(attachmentRef, "$attachment");
            // In time mode end_date repeats the start day, so a time-range request always covers
            // one day. A type entry with no "id" sends leave_type_id 0. An out-of-range typeIndex
            // makes List.get throw. The reason text is trimmed before it is sent.
            JSONObject body = new JSONObject().put("leave_type_id", ((JSONObject) types.get(typeIndex.element)).optLong("id", 0L)).put("start_date", DateFormatter.formatDay(startMs.element)).put("end_date", DateFormatter.formatDay(timeMode.element ? startMs.element : endMs.element)).put("reason", StringsKt.trim(reason.getText().toString()).toString());
            if (timeMode.element) {
                // Both times come from the minute holders through LeaveScreen.formatMinutes. The
                // day fields still come from startMs.
                body.put("start_time", LeaveScreen.formatMinutes(startTimeMin.element)).put("end_time", LeaveScreen.formatMinutes(endTimeMin.element));
            } else {
                // A type without allow_half_day hides the half-day choices, so it takes whole days.
                boolean halves = ((JSONObject) types.get(typeIndex.element)).optBoolean("allow_half_day", false);
                // For example, with allow_half_day false, any value left in startHalf is ignored
                // and both fields are sent as full. With it true, whatever the half holders hold
                // is sent.
                body.put("start_half", halves ? startHalf.element : "full").put("end_half", halves ? endHalf.element : "full");
            }
            // The element must be an AttachmentData or null, or this cast throws.
            AttachmentData attachment = (AttachmentData) attachmentRef.element;
            if (attachment != null) {
                // NO_WRAP keeps the encoded bytes on one line inside the JSON string.
                body.put("attachment_base64", Base64.encodeToString(attachment.bytes, Base64.NO_WRAP));
                body.put("attachment_name", attachment.name);
            }
            Intrinsics.checkNotNull(body);
            // The request is sent only if every step above succeeded. A thrown JSONException or
            // index error skips it.
            owner.submitRequest("/api/hr/leave-requests", body, "\u0e22\u0e37\u0e48\u0e19\u0e43\u0e1a\u0e25\u0e32\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08", "\u0e2a\u0e48\u0e07\u0e43\u0e1a\u0e25\u0e32\u0e41\u0e25\u0e49\u0e27 \u0e23\u0e2d\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e2d\u0e19\u0e38\u0e21\u0e31\u0e15\u0e34 \u2014 \u0e14\u0e39\u0e2a\u0e16\u0e32\u0e19\u0e30\u0e44\u0e14\u0e49\u0e43\u0e19\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d");
        } catch (Throwable e) {
            // sneakyThrow never returns. Its RuntimeException return type only lets this throw
            // statement compile, and the caught object propagates unchanged rather than wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions such as JSONException without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so it cannot fail, and the original throwable is
        // thrown.
        throw (T) thrown;
    }
}
