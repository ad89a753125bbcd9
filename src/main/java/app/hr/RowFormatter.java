package app.hr;

import app.punch.DateFormatter;
import app.util.JsonUtil;
import java.util.ArrayList;
import java.util.Iterator;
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

/**
 * Function object whose behaviour depends on mode: 0 switches tab, 1 labels a single punch, and
 * any other value builds a list row through formatRow.
 */
public final class RowFormatter extends Lambda implements Function1 {
    public final int mode;
    public final AttendanceScreen screen;

    public RowFormatter(AttendanceScreen attendanceScreen, int i) {
        super(1);
        this.mode = i;
        this.screen = attendanceScreen;
    }

    /**
     * Mode 2 builds a punch-correction row; every other mode builds a leave row.
     */
    public final Pair formatRow(JSONObject jSONObject) {
        int i = this.mode;
        AttendanceScreen attendanceScreen = this.screen;
        switch (i) {
            case 2: {
                Intrinsics.checkNotNullParameter(jSONObject, "row");
                JSONArray optJSONArray = jSONObject.optJSONArray("punches");
                String punchText;
                // The fallback label is used only when punches is missing or empty. An array
                // holding no objects still takes this branch and joins an empty list.
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    // Collect the punch objects of the array and join their labels
                    IntRange indices = RangesKt.until(0, optJSONArray.length());
                    ArrayList punches = new ArrayList<>();
                    Iterator iterator = indices.iterator();
                    while (((IntIterator) iterator).hasNext()) {
                        JSONObject punch = optJSONArray.optJSONObject(((IntIterator) iterator).nextInt());
                        if (punch != null) {
                            punches.add(punch);
                        }
                    }
                    // Each punch is labelled by a mode-1 formatter that shares this screen.
                    punchText = CollectionsKt.joinToString(punches, "  ", "", "", -1, "...", new RowFormatter(attendanceScreen, 1));
                } else {
                    punchText = "ขอยกเลิกการตอกเดิม";
                }
                return new Pair("แก้เวลา ".concat(DateFormatter.formatDate(JsonUtil.optStringOrNull(jSONObject, "work_date"))), punchText);
            }
            default: {
                Intrinsics.checkNotNullParameter(jSONObject, "row");
                JSONObject optJSONObject = jSONObject.optJSONObject("leave_type");
                String string = optJSONObject != null ? JsonUtil.optStringOrNull(optJSONObject, "name") : null;
                // The raw leave_type text is read only when neither the nested leave_type name nor
                // leave_type_name is present.
                if (string == null && (string = JsonUtil.optStringOrNull(jSONObject, "leave_type_name")) == null) {
                    string = jSONObject.optString("leave_type");
                    Intrinsics.checkNotNull(string);
                    // Text rejected by these checks falls back to the generic leave label below.
                    if (StringsKt.isBlank(string) || Intrinsics.areEqual(string, "null") || StringsKt.startsWith(string, "{", false)) {
                        string = null;
                    }
                    if (string == null) {
                        string = "ลา";
                    }
                }
                // When the check on start_date and end_date holds, only the start date is shown;
                // otherwise the row shows a start – end range.
                String string2 = Intrinsics.areEqual(JsonUtil.optStringOrNull(jSONObject, "start_date"), JsonUtil.optStringOrNull(jSONObject, "end_date")) ? DateFormatter.formatDate(JsonUtil.optStringOrNull(jSONObject, "start_date")) : DateFormatter.formatDate(JsonUtil.optStringOrNull(jSONObject, "start_date")) + " – " + DateFormatter.formatDate(JsonUtil.optStringOrNull(jSONObject, "end_date"));
                attendanceScreen.getClass();
                String timeRange = null;
                String string3 = JsonUtil.optStringOrNull(jSONObject, "start_time");
                // The time range appears only when both start_time and end_time are present.
                if (string3 != null) {
                    String string4 = JsonUtil.optStringOrNull(jSONObject, "end_time");
                    timeRange = string4 != null ? StringsKt.take(string3, 5) + "–" + StringsKt.take(string4, 5) : null;
                }
                // A missing total_days is shown as 0.
                return new Pair(string, string2 + (timeRange != null ? " · ".concat(timeRange) : "") + " · " + DateFormatter.formatDays(jSONObject.optDouble("total_days", 0.0d)) + " วัน");
            }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        Pair row;
        switch (this.mode) {
            case 0:
                // The tab is stored before renderTab and load run, so both see the new selection.
                int tab = this.screen.selectedTab = ((Number) obj).intValue();
                this.screen.renderTab();
                this.screen.load(tab, false);
                return Unit.INSTANCE;
            case 1:
                JSONObject jSONObject = (JSONObject) obj;
                Intrinsics.checkNotNullParameter(jSONObject, "p");
                AttendanceScreen attendanceScreen = this.screen;
                String string = JsonUtil.optStringOrNull(jSONObject, "direction");
                attendanceScreen.getClass();
                return AttendanceScreen.directionLabel(string) + " " + DateFormatter.formatTime(JsonUtil.optStringOrNull(jSONObject, "at"));
            default:
                row = formatRow((JSONObject) obj);
                return row;
        }
    }
}
