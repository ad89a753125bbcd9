package app.punch;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Dates, times and numbers as the API takes them and as the app shows them. Every date is read in
 * the shop's zone, Asia/Bangkok. API dates are "yyyy-MM-dd"; display dates are Thai with the
 * Buddhist year, e.g. "พ. 16 ธ.ค. 2569"; times are "HH:mm".
 */
public final class DateFormatter {
    public static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Bangkok");

    /** Shared "HH:mm" formatter in the app zone. SimpleDateFormat is not thread-safe: lock it. */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.US);

    static {
        TIME_FORMAT.setTimeZone(ZONE);
    }

    private static final String[] WEEKDAYS = {"อา.", "จ.", "อ.", "พ.", "พฤ.", "ศ.", "ส."};
    private static final String[] MONTHS = {"ม.ค.", "ก.พ.", "มี.ค.", "เม.ย.", "พ.ค.", "มิ.ย.",
            "ก.ค.", "ส.ค.", "ก.ย.", "ต.ค.", "พ.ย.", "ธ.ค."};

    // "2026-12-16", "2026-12-16 08:01:00", "2026-12-16T01:01:00.000000Z", "2026-12-16T08:01:00+07:00"
    private static final Pattern TIMESTAMP = Pattern.compile(
            "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d+))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");
    private static final Pattern BARE_TIME = Pattern.compile("\\d{2}:\\d{2}(:\\d{2})?");

    private DateFormatter() {
    }

    // ---- API dates ("yyyy-MM-dd" in the app zone) ----

    public static String format(long ms) {
        return apiDate(ms);
    }

    public static String formatDay(long ms) {
        return apiDate(ms);
    }

    public static String formatIsoDate(long ms) {
        return apiDate(ms);
    }

    public static String formatWorkDate(long ms) {
        return apiDate(ms);
    }

    // ---- Display ----

    /** Weekday, day, month and Buddhist year, e.g. "พ. 16 ธ.ค. 2569". */
    public static String formatDate(long ms) {
        Calendar cal = Calendar.getInstance(ZONE, Locale.US);
        cal.setTimeInMillis(ms);
        return WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1] + " " + cal.get(Calendar.DAY_OF_MONTH) + " "
                + MONTHS[cal.get(Calendar.MONTH)] + " " + (cal.get(Calendar.YEAR) + 543);
    }

    /**
     * The display date of an API date or server timestamp. A missing value gives "—"; text that
     * is not a date is shown as it is.
     */
    public static String formatDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "—";
        }
        Long ms = parseMillis(value);
        return ms == null ? value : formatDate(ms.longValue());
    }

    public static String formatTime(long ms) {
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(new Date(ms));
        }
    }

    /**
     * "HH:mm" of a server timestamp, or of a bare time such as "08:30:00". A missing value gives
     * "—"; other text is shown as it is.
     */
    public static String formatTime(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "—";
        }
        Long ms = parseMillis(value);
        if (ms != null) {
            return formatTime(ms.longValue());
        }
        String trimmed = value.trim();
        return BARE_TIME.matcher(trimmed).matches() ? trimmed.substring(0, 5) : trimmed;
    }

    /** At most two decimals, no trailing zeros: 2.0 gives "2", 1.5 gives "1.5", 1200 gives "1,200". */
    public static String formatNumber(Number value) {
        return decimal("#,##0.##").format(value.doubleValue());
    }

    public static String formatDays(double days) {
        return formatNumber(days);
    }

    public static String formatHours(double hours) {
        return formatNumber(hours);
    }

    /** Minutes as hours and minutes: 150 gives "2 ชม. 30 นาที", 120 "2 ชม.", 45 "45 นาที". */
    public static String formatDuration(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + " นาที";
        }
        return rest == 0 ? hours + " ชม." : hours + " ชม. " + rest + " นาที";
    }

    public static String formatMinutes(int minutes) {
        return formatDuration(minutes);
    }

    /** Money with grouping and two decimals: 12345.5 gives "12,345.50". */
    public static String formatAmount(double amount) {
        return decimal("#,##0.00").format(amount);
    }

    /** Metres below a kilometre as "120 ม.", longer ones in km with one decimal, "1.2 กม.". */
    public static String formatDistance(int metres) {
        if (Math.abs(metres) < 1000) {
            return metres + " ม.";
        }
        return decimal("#,##0.#").format(metres / 1000.0) + " กม.";
    }

    // ---- Arithmetic and parsing ----

    /** Moves ms by whole calendar days in the app zone, keeping the time of day. */
    public static long addDays(int days, long ms) {
        return add(Calendar.DAY_OF_MONTH, days, ms);
    }

    /** Moves ms by calendar months; a day past the new month's end becomes its last day. */
    public static long addMonths(int months, long ms) {
        return add(Calendar.MONTH, months, ms);
    }

    /**
     * Epoch ms of an API date or timestamp. Values without a zone are app-zone time; "Z" and
     * "+07:00" style offsets are honoured. Null when the value is missing or not a date.
     */
    public static Long parseMillis(String value) {
        if (value == null) {
            return null;
        }
        Matcher m = TIMESTAMP.matcher(value.trim());
        if (!m.matches()) {
            return null;
        }
        String offset = m.group(8);
        Calendar cal = Calendar.getInstance(offset == null ? ZONE : TimeZone.getTimeZone("UTC"), Locale.US);
        cal.clear();
        cal.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4)),
                m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
        long ms = cal.getTimeInMillis();
        String fraction = m.group(7);
        if (fraction != null) {
            // Only milliseconds are kept: ".5" is 500 ms, ".123456" is 123 ms.
            ms += Integer.parseInt((fraction + "00").substring(0, 3));
        }
        if (offset != null && !offset.equals("Z")) {
            String digits = offset.substring(1).replace(":", "");
            int offsetMinutes = Integer.parseInt(digits.substring(0, 2)) * 60 + Integer.parseInt(digits.substring(2));
            ms -= (offset.charAt(0) == '-' ? -1 : 1) * offsetMinutes * 60000L;
        }
        return ms;
    }

    private static long add(int field, int amount, long ms) {
        Calendar cal = Calendar.getInstance(ZONE, Locale.US);
        cal.setTimeInMillis(ms);
        cal.add(field, amount);
        return cal.getTimeInMillis();
    }

    private static String apiDate(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(ZONE);
        return format.format(new Date(ms));
    }

    private static DecimalFormat decimal(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }
}
