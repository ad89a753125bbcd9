/*
 * Builds views for a list of line items. listObjects pulls the JSON objects out of an array field,
 * and buildRow turns one object into a vertical column: a label-and-amount line and, only when a
 * non-zero quantity is present, a smaller detail line under it. The activity taken from the
 * PunchContext at construction is the context for every view; the TimeclockApi and host are stored
 * but not read by these two methods.
 */
package app.hr;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.punch.DateFormatter;
import app.punch.Palette;
import app.punch.PunchContext;
import app.punch.TimeclockApi;
import app.ui.ViewFactory;
import app.util.JsonUtil;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class EntryRowBuilder {
    public final TimeclockApi hr;
    public final HrScreenHost host;
    public final AppCompatActivity context;
    public EntryRowBuilder(PunchContext deps, TimeclockApi hr, AttendanceScreen host) {
        Intrinsics.checkNotNullParameter(deps, "deps");
        Intrinsics.checkNotNullParameter(hr, "hr");
        Intrinsics.checkNotNullParameter(host, "host");
        this.hr = hr;
        this.host = host;
        this.context = deps.activity;
    }

    // Collects the objects of a JSON array field; a missing array gives an empty list
    public static List<JSONObject> listObjects(JSONObject source, String key) {
        // optJSONArray gives null for a missing key or a non-array value, and both take the
        // empty-list path.
        JSONArray arr = source.optJSONArray(key);
        Object result;
        if (arr != null) {
            IntRange range = RangesKt.until(0, arr.length());
            ArrayList out = new ArrayList();
            Iterator iterator = range.iterator();

            while(iterator.hasNext()) {
                // Entries that are not objects give null from optJSONObject and are skipped, so
                // the result can be shorter than the array: [{...}, 5, {...}] gives two objects.
                JSONObject o = arr.optJSONObject(((IntIterator)iterator).nextInt());
                if (o != null) {
                    out.add(o);
                }
            }

            result = out;
        } else {
            result = null;
        }

        List list = (List)result;
        // Callers always get a list, never null; when the key is missing it is Kotlin's read-only
        // empty list.
        return list == null ? CollectionsKt.emptyList() : list;
    }

    // One line item: label and amount, plus quantity, unit and rate when a quantity is set
    public final LinearLayout buildRow(int color, JSONObject line) {
        AppCompatActivity ctx = this.context;
        LinearLayout column = new LinearLayout(ctx);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = new LinearLayout(ctx);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(0, ViewFactory.dp(ctx, 4), 0, ViewFactory.dp(ctx, 4));
        // A missing or null label falls back to a fixed default caption.
        String label = JsonUtil.optStringOrNull(line, "label");
        if (label == null) {
            label = "รายการ";
        }

        // Width 0 with weight 1 lets the label take all spare width and pushes the amount to the
        // right edge.
        row.addView(ViewFactory.text(ctx, label, 14.0F, Palette.TEXT_PRIMARY, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
        // A missing amount shows as 0; the amount is bold and drawn in the caller's color.
        row.addView(ViewFactory.text(ctx, DateFormatter.formatAmount(line.optDouble("amount", 0.0)), 14.5F, color, true));
        column.addView(row);
        Object qty;
        // isNull is true both for an absent key and an explicit JSON null, so either means no
        // quantity; a value optDouble cannot read falls back to 0.0, which also hides the detail
        // line.
        if (line.isNull("qty")) {
            qty = null;
        } else {
            qty = line.optDouble("qty", 0.0);
        }

        Number rate;
        if (line.isNull("rate")) {
            rate = null;
        } else {
            rate = line.optDouble("rate", 0.0);
        }

        // A zero quantity is treated like a missing one and adds no detail line.
        if (qty != null && (Double)qty != 0.0) {
            String unit = JsonUtil.optStringOrNull(line, "unit");
            String unitSuffix;
            if (unit != null) {
                // Singular and plural English unit names map to one localized suffix each; any
                // other unit is shown as it is after a space, so "kg" gives " kg".
                switch (unit) {
                    case "days":
                    case "day":
                        unitSuffix = " วัน";
                        break;
                    case "hours":
                    case "hour":
                        unitSuffix = " ชม.";
                        break;
                    case "times":
                    case "time":
                        unitSuffix = " ครั้ง";
                        break;
                    case "months":
                    case "month":
                        unitSuffix = " เดือน";
                        break;
                    default:
                        unitSuffix = " ".concat(unit);
                }
            } else {
                unitSuffix = null;
            }

            if (unitSuffix == null) {
                unitSuffix = "";
            }

            String quantity = DateFormatter.formatNumber((Number)qty);
            String rateSuffix;
            if (rate != null) {
                rateSuffix = " \u00d7 " + DateFormatter.formatAmount(rate.doubleValue());
                if (rateSuffix == null) {
                    rateSuffix = "";
                }
            } else {
                rateSuffix = "";
            }

            // For qty 8, unit "hours" and rate 50, the line is the formatted 8, the hours suffix,
            // then " × " and the formatted 50; with no rate the part after the suffix is empty.
            column.addView(ViewFactory.text(ctx, quantity + unitSuffix + rateSuffix, 12.0F, Palette.TEXT_SECONDARY, false));
        }

        return column;
    }
}
