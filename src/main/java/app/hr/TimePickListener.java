/*
 * Adapts the time picker's hour and minute to one minutes-since-midnight value for the onPick
 * callback.
 */
package app.hr;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TimePickListener implements TimePickerDialog.OnTimeSetListener {

	public final Function1 onPick;

	public TimePickListener(Function1 onPick)
	{
		this.onPick = onPick;
	}

	public final void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		Function1 onPick = this.onPick;
		Intrinsics.checkNotNullParameter(onPick, "$onPick");
		// Example: 14:30 gives 14*60 + 30 = 870; the picker's 0–23 hours keep results within
		// 0–1439.
		onPick.invoke(hour * 60 + minute);
	}
}
