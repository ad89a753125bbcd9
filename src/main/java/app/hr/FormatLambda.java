/*
 * Formatting function selected by kind. Kind 0 only checks that the argument is a Number and
 * returns Unit. Kind 1 (HEX_BYTE) turns a number into a two-digit lowercase hex string. Any other
 * kind (OT_ROW uses 2) turns an overtime JSON row into a Pair of title and subtitle built with
 * DateFormatter.
 */
package app.hr;

import java.util.Arrays;

import org.json.JSONObject;

import app.punch.DateFormatter;
import app.util.JsonUtil;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FormatLambda extends Lambda implements Function1 {
    public static final FormatLambda HEX_BYTE = new FormatLambda(1);
    public static final FormatLambda OT_ROW = new FormatLambda(2);

    public final int kind;

    public FormatLambda(int kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // The intValue result is dropped; the cast still throws ClassCastException for a
            // non-Number.
            case 0:
                ((Number) value).intValue();
                value = Unit.INSTANCE;
                break;
            case 1:
                // byteValue keeps only the low 8 bits, and %02x prints them unsigned and
                // zero-padded. Examples: 10 gives "0a", -1 gives "ff", 300 gives "2c".
                value = String.format("%02x", Arrays.copyOf(new Object[]{(((Number) value).byteValue())}, 1));
                Intrinsics.checkNotNullExpressionValue(value, "format(...)");
                break;
            // Every kind other than 0 and 1 lands here.
            default:
                JSONObject row = (JSONObject) value;
                Intrinsics.checkNotNullParameter(row, "row");
                Integer approved = row.optInt("approved_minutes", 0);
                // A zero or negative approved value counts as unset. Example: approved 0 with
                // requested 90 gives 90, while approved 120 gives 120.
                if (approved.intValue() <= 0) {
                    approved = null;
                }
                // approved minutes win over the requested ones when set
                int minutes = approved != null ? approved.intValue() : row.optInt("requested_minutes", 0);
                String text = JsonUtil.optStringOrNull(row, "work_date");
                text = DateFormatter.formatDate(text);
                String prefix = "OT ";
                String title = prefix.concat(text);
                text = JsonUtil.optStringOrNull(row, "requested_start_at");
                text = DateFormatter.formatTime(text);
                StringBuilder builder = new StringBuilder();
                builder = builder.append(text);
                // The subtitle is the start time, an en dash, the end time, then " · " and the
                // formatted duration.
                builder = builder.append("–");
                text = JsonUtil.optStringOrNull(row, "requested_end_at");
                text = DateFormatter.formatTime(text);
                builder = builder.append(text);
                builder = builder.append(" · ");
                String duration = DateFormatter.formatMinutes(minutes);
                builder = builder.append(duration);
                String subtitle = builder.toString();
                value = new Pair(title, subtitle);
        }
        return value;
    }
}
