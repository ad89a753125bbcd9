/*
 * Turns a date picked in a DatePickerDialog into epoch milliseconds and passes it, boxed as a
 * Long, to onPick.
 */
package app.hr;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

import app.punch.DateFormatter;
import kotlin.jvm.functions.Function1;

public final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    public final Function1 onPick;
    public final long baseMillis;

    public DatePickedListener(long baseMillis, Function1 onPick) {
        this.onPick = onPick;
        this.baseMillis = baseMillis;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(DateFormatter.ZONE, Locale.US);
        // Starting from baseMillis keeps its hour, minute, second and millisecond, so a base of
        // 14:30 on one day and a pick of another day yields 14:30 on the picked day in
        // DateFormatter.ZONE.
        calendar.setTimeInMillis(baseMillis);
        // The month is 0-based, as DatePicker delivers it.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        onPick.invoke(calendar.getTimeInMillis());
    }
}
