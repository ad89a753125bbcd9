package app.hr;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import functions.ChannelHandler;
import runtime.Checks;

public final class TimePickListener implements TimePickerDialog.OnTimeSetListener {

	public final ChannelHandler f_onPick;

	public TimePickListener(ChannelHandler onPick)
	{
		this.f_onPick = onPick;
	}

	public final void onTimeSet(TimePicker timePicker, int hour, int minute)
	{
		ChannelHandler onPick = f_onPick;
		Checks.notNullParameter(onPick, "$onPick");
		// The time is sent as minutes since midnight: 13:45 gives 825.
		onPick.invoke(hour * 60 + minute);
	}
}
