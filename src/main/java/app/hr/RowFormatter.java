package app.hr;

import app.punch.DateFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function object whose behaviour depends on mode: 0 switches tab, 1 labels a single punch, and
 * any other value builds a list row through formatRow.
 */
public final class RowFormatter extends k3.i_2 implements j3.l_2 {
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
    public final z2.b_2 formatRow(JSONObject jSONObject) {
        int i = this.mode;
        AttendanceScreen attendanceScreen = this.screen;
        switch (i) {
            case 2: {
                d3.f_2.f(jSONObject, "row");
                JSONArray optJSONArray = jSONObject.optJSONArray("punches");
                String punchText;
                // The fallback label is used only when punches is missing or empty. An array
                // holding no objects still takes this branch and joins an empty list.
                if (optJSONArray != null && optJSONArray.length() > 0) {
                    // Collect the punch objects of the array and join their labels
                    n3.a_2 indices = z.q_2.J(optJSONArray.length());
                    ArrayList punches = new ArrayList<>();
                    Iterator iterator = indices.iterator();
                    while (((n3.b_2) iterator).c) {
                        JSONObject punch = optJSONArray.optJSONObject(((n3.b_2) iterator).b());
                        if (punch != null) {
                            punches.add(punch);
                        }
                    }
                    // Each punch is labelled by a mode-1 formatter that shares this screen.
                    punchText = a3.m_2.Q(punches, "  ", null, null, new RowFormatter(attendanceScreen, 1), 30);
                } else {
                    punchText = "ขอยกเลิกการตอกเดิม";
                }
                return new z2.b_2("แก้เวลา ".concat(DateFormatter.formatDate(z.q_2.F(jSONObject, "work_date"))), punchText);
            }
            default: {
                d3.f_2.f(jSONObject, "row");
                JSONObject optJSONObject = jSONObject.optJSONObject("leave_type");
                String string = optJSONObject != null ? z.q_2.F(optJSONObject, "name") : null;
                // The raw leave_type text is read only when neither the nested leave_type name nor
                // leave_type_name is present.
                if (string == null && (string = z.q_2.F(jSONObject, "leave_type_name")) == null) {
                    string = jSONObject.optString("leave_type");
                    d3.f_2.c(string);
                    // Text rejected by these checks falls back to the generic leave label below.
                    if (q3.e_2.W(string) || d3.f_2.a(string, "null") || q3.e_2.c0(string, "{", false)) {
                        string = null;
                    }
                    if (string == null) {
                        string = "ลา";
                    }
                }
                // When the check on start_date and end_date holds, only the start date is shown;
                // otherwise the row shows a start – end range.
                String string2 = d3.f_2.a(z.q_2.F(jSONObject, "start_date"), z.q_2.F(jSONObject, "end_date")) ? DateFormatter.formatDate(z.q_2.F(jSONObject, "start_date")) : DateFormatter.formatDate(z.q_2.F(jSONObject, "start_date")) + " – " + DateFormatter.formatDate(z.q_2.F(jSONObject, "end_date"));
                attendanceScreen.getClass();
                String timeRange = null;
                String string3 = z.q_2.F(jSONObject, "start_time");
                // The time range appears only when both start_time and end_time are present.
                if (string3 != null) {
                    String string4 = z.q_2.F(jSONObject, "end_time");
                    timeRange = string4 != null ? q3.f_2.k0(5, string3) + "–" + q3.f_2.k0(5, string4) : null;
                }
                // A missing total_days is shown as 0.
                return new z2.b_2(string, string2 + (timeRange != null ? " · ".concat(timeRange) : "") + " · " + DateFormatter.formatDays(jSONObject.optDouble("total_days", 0.0d)) + " วัน");
            }
        }
    }

    @Override
    public final Object i(Object obj) {
        z2.b_2 row;
        switch (this.mode) {
            case 0:
                // The tab is stored before renderTab and load run, so both see the new selection.
                int tab = this.screen.selectedTab = ((Number) obj).intValue();
                this.screen.renderTab();
                this.screen.load(tab, false);
                return z2.h_2.a;
            case 1:
                JSONObject jSONObject = (JSONObject) obj;
                d3.f_2.f(jSONObject, "p");
                AttendanceScreen attendanceScreen = this.screen;
                String string = z.q_2.F(jSONObject, "direction");
                attendanceScreen.getClass();
                return AttendanceScreen.directionLabel(string) + " " + DateFormatter.formatTime(z.q_2.F(jSONObject, "at"));
            default:
                row = formatRow((JSONObject) obj);
                return row;
        }
    }
}
