/*
 * Runs a once-a-second refresh loop for the attendance screen. Each pass reads the activity clock,
 * expires the next-punch deadline or updates its countdown, and rewrites the time label only when
 * its text changes. When the clock anchor is lost, the label and connection pill are shown in the
 * warning colour.
 */
package app.main

import com.zunhr.MainActivity
import app.hr.AttendanceScreen
import app.punch.DateFormatter
import app.punch.Palette
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.coroutines.coroutineContext

/**
 * Refreshes the clock label once a second until the coroutine is cancelled.
 */
internal suspend fun clockUpdateCoroutine(activity: MainActivity) {
    val job = coroutineContext[Job]
    // With no Job in the context the loop never ends by itself; otherwise it stops once the Job is
    // no longer active.
    while (job == null || job.isActive) {
        val now = activity.clock.currentTime()
        val screen = activity.attendanceScreen
        screen.nextPunchTime?.let { deadlineMs ->
            if (now.epochMs >= deadlineMs) {
                screen.nextPunchTime = null
                if (screen.selectedTab == 0) screen.renderTab()
            } else {
                screen.countdownLabel?.text = AttendanceScreen.formatCountdown(deadlineMs, now.epochMs)
            }
        }
        val label = screen.timeLabel
        val lost = now.anchorLost
        if (label != null) {
            val shown = DateFormatter.formatTime(now.epochMs)
            if (label.text != shown) {
                label.text = shown
                label.setTextColor(if (lost) Palette.WARNING else Palette.TEXT_PRIMARY)
            }
        }

        // While the clock has lost its anchor, a pill that still says online is switched to "not synced".
        val pill = screen.connectionPill
        if (pill != null && lost) {
            if (pill.text.startsWith("ออนไลน์")) {
                pill.text = "เวลายังไม่ซิงก์"
                pill.setTextColor(Palette.WARNING)
                screen.tintConnectionPill()
            }
        }
        delay(1_000)
    }
}
