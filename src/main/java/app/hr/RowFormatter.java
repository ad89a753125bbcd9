/*
 * Formats JSON rows for AttendanceScreen lists and handles its tab switch, with the behavior
 * picked by mode. Mode 0 stores a tapped tab index and reloads that tab, mode 1 turns one punch
 * object into a direction label and time, and any other mode builds a title and detail Pair
 * through formatRow. In formatRow, mode 2 describes a row with a punches array and work_date by
 * joining its punches through a mode 1 formatter, and every other mode describes a leave row.
 */
package app.hr;

import app.punch.DateFormatter;
import app.util.JsonUtil;
import java.util.ArrayList;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RowFormatter extends Lambda implements Function1 {
    public final int mode;
    public final AttendanceScreen screen;

    public RowFormatter(AttendanceScreen screen, int mode) {
        super(1);
        this.mode = mode;
        this.screen = screen;
    }

    public final Pair formatRow(JSONObject row) {
        int mode = this.mode;
        AttendanceScreen screen = this.screen;
        switch (mode) {
            case 2: {
                Intrinsics.checkNotNullParameter(row, "row");
                JSONArray punchArray = row.optJSONArray("punches");
                String punchText;
                // A missing or empty punches array gives a fixed text; null items inside a
                // non-empty array are skipped.
                if (punchArray != null && punchArray.length() > 0) {
                    // Collect the punch objects of the array and join their labels
                    IntRange indices = RangesKt.until(0, punchArray.length());
                    ArrayList punches = new ArrayList<>();
                    IntIterator iterator = indices.iterator();
                    while (iterator.hasNext()) {
                        JSONObject punch = punchArray.optJSONObject(iterator.nextInt());
                        if (punch != null) {
                            punches.add(punch);
                        }
                    }
                    // Punches are joined with two spaces and no prefix or suffix; limit -1 means
                    // no truncation, so the ellipsis is never used. Two punches give "labelA timeA
                    // labelB timeB".
                    punchText = CollectionsKt.joinToString(punches, "  ", "", "", -1, "...", new RowFormatter(screen, 1));
                } else {
                    punchText = "ขอยกเลิกการตอกเดิม";
                }
                return new Pair("แก้เวลา ".concat(DateFormatter.formatDate(JsonUtil.optStringOrNull(row, "work_date"))), punchText);
            }
            default: {
                Intrinsics.checkNotNullParameter(row, "row");
                JSONObject leaveType = row.optJSONObject("leave_type");
                String typeName = leaveType != null ? JsonUtil.optStringOrNull(leaveType, "name") : null;
                // The type name is tried in order: leave_type.name, then leave_type_name, then
                // leave_type read as a string. That last value is dropped when blank, the literal
                // null, or starting with a brace; for example leave_type {"id":3} reads back as
                // its JSON text and falls to the fixed default.
                if (typeName == null && (typeName = JsonUtil.optStringOrNull(row, "leave_type_name")) == null) {
                    typeName = row.optString("leave_type");
                    Intrinsics.checkNotNull(typeName);
                    if (StringsKt.isBlank(typeName) || Intrinsics.areEqual(typeName, "null") || StringsKt.startsWith(typeName, "{", false)) {
                        typeName = null;
                    }
                    if (typeName == null) {
                        typeName = "ลา";
                    }
                }
                // One formatted date when start_date equals end_date, both null included;
                // otherwise start and end joined by an en dash.
                String dates = Intrinsics.areEqual(JsonUtil.optStringOrNull(row, "start_date"), JsonUtil.optStringOrNull(row, "end_date")) ? DateFormatter.formatDate(JsonUtil.optStringOrNull(row, "start_date")) : DateFormatter.formatDate(JsonUtil.optStringOrNull(row, "start_date")) + " – " + DateFormatter.formatDate(JsonUtil.optStringOrNull(row, "end_date"));
                screen.getClass();
                String timeRange = null;
                String startTime = JsonUtil.optStringOrNull(row, "start_time");
                if (startTime != null) {
                    String endTime = JsonUtil.optStringOrNull(row, "end_time");
                    // A time range appears only when both times exist; take(5) cuts 08:30:00 to
                    // 08:30.
                    timeRange = endTime != null ? StringsKt.take(startTime, 5) + "–" + StringsKt.take(endTime, 5) : null;
                }
                // Example detail: the dates, then " · 08:30–12:00", then " · " with total_days
                // formatted, 0.0 when absent, and the day suffix.
                return new Pair(typeName, dates + (timeRange != null ? " · ".concat(timeRange) : "") + " · " + DateFormatter.formatDays(row.optDouble("total_days", 0.0d)) + " วัน");
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        Pair row;
        switch (this.mode) {
            case 0:
                // selectedTab is set before renderTab and load so both see the new tab.
                int tab = this.screen.selectedTab = ((Number) value).intValue();
                this.screen.renderTab();
                this.screen.load(tab, false);
                return Unit.INSTANCE;
            case 1:
                JSONObject punch = (JSONObject) value;
                Intrinsics.checkNotNullParameter(punch, "p");
                AttendanceScreen screen = this.screen;
                String direction = JsonUtil.optStringOrNull(punch, "direction");
                screen.getClass();
                return AttendanceScreen.directionLabel(direction) + " " + DateFormatter.formatTime(JsonUtil.optStringOrNull(punch, "at"));
            default:
                row = formatRow((JSONObject) value);
                return row;
        }
    }
}
