/*
 * On every click, passes the millis value fixed at construction to the host's scheduleRefresh; the
 * clicked view is ignored.
 */
package app.hr;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ScheduleRefreshListener implements View.OnClickListener {
    public final AttendanceScreen host;
    public final long millis;
    public ScheduleRefreshListener(AttendanceScreen host, long millis) {
        this.host = host;
        this.millis = millis;
    }

    @Override
    public final void onClick(View view) {
        // A null host fails here with an exception naming this$0, before scheduleRefresh is
        // reached.
        Intrinsics.checkNotNullParameter(host, "this$0");
        host.scheduleRefresh(millis);
    }
}
