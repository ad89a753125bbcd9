package app.hr;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ScheduleRefreshListener implements View.OnClickListener {
    public final AttendanceScreen host;
    public final long delayMs;
    public ScheduleRefreshListener(AttendanceScreen host, long delayMs) {
        this.host = host;
        this.delayMs = delayMs;
    }

    @Override
    public final void onClick(View view) {
        AttendanceScreen screen = this.host;
        Intrinsics.checkNotNullParameter(screen, "this$0");
        // delayMs is fixed at construction, so every click schedules with the same value.
        screen.scheduleRefresh(delayMs);
    }
}
