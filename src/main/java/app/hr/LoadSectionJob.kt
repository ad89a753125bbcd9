package app.hr

import android.os.SystemClock

/** Reloads one section of the screen, then repaints it. */
suspend fun loadSectionJob(screen: AttendanceScreen, section: Int) {
    // Cleared first so the check after the load reacts only to an error raised by this load.
    screen.errorMessage = null
    when (section) {
        0 -> screen.loadToday()
        1 -> screen.loadSchedule()
        2 -> screen.loadSummary()
        3 -> screen.loadRequests()
        else -> screen.loadPayslips()
    }
    // Only a load without error counts as fresh
    if (screen.errorMessage == null) screen.lastFetchTimes[section] = SystemClock.elapsedRealtime()
    screen.loading = false
    screen.render()
}
