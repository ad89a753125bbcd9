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
        Function1 onPick = this.onPick;
        // Uses DateFormatter's zone, so the picked date is interpreted in the same zone the app
        // formats with.
        Calendar calendar = Calendar.getInstance(DateFormatter.zone, Locale.US);
        // Starting from baseMillis keeps its time of day. Only year, month and day are replaced.
        calendar.setTimeInMillis(baseMillis);
        // 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The month is 0-based, as DatePicker
        // delivers it.
        calendar.set(1, year);
        calendar.set(2, month);
        calendar.set(5, day);
        onPick.invoke(calendar.getTimeInMillis());
    }
}
