/*
 * Tests ClockAnchor, which keeps the app's server time as a saved server time plus the device's
 * elapsed time, and the attendance screen that shows it. The first test reads the anchor the login
 * saved and checks the clock label against it. It then checks that the punch-gap countdown falls
 * and disappears, and that the connection pill reports an unsynced clock once the saved elapsed
 * value lies ahead of now. The second test drives ClockAnchor directly on the app's preferences
 * and checks the reason given for no anchor, a shifted boot time and a reboot.
 */
package app.punch

import android.os.SystemClock
import app.hr.at
import app.hr.closeCard
import app.hr.onServer
import app.hr.grantLocation
import app.hr.later
import app.hr.punch
import app.hr.punchUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClockAnchorTest {
    @Test
    fun theClockCountdownAndPillFollowTheServerTime() {
        val ui = punchUi()
        val anchor = ui.activity.prefs.prefs.getLong("clock_anchor_server_ms", 0L)
        // The server's Date header, to the second.
        assertEquals(0L, anchor % 1000)
        // The anchor is read after the login's round trip, so it lies within five seconds of this
        // machine's clock; a missing anchor reads as 0 and fails here even though it passed the
        // modulo check.
        assertEquals(System.currentTimeMillis().toDouble(), anchor.toDouble(), 5000.0)
        // The label must match the anchored time run through DateFormatter, not the device's own
        // clock.
        assertEquals(DateFormatter.formatTime(ui.activity.clock.currentTime().epochMs), ui.activity.attendanceScreen.timeLabel.text)
        ui.onServer("policy", "min_punch_gap_seconds", 20)
        ui.grantLocation()
        ui.at()
        ui.punch("เข้างาน", "เข้างานแล้ว")
        ui.closeCard()
        // takeLast(2) reads the seconds digits of the single line starting with the zero-minute
        // prefix; null once that line is gone.
        val countdown = { ui.texts().singleOrNull { it.startsWith("ตอกครั้งถัดไปได้ในอีก 0:") }?.takeLast(2)?.toInt() }
        val first = countdown()!!
        ui.later(5)
        assertTrue(countdown()!! < first)
        // Together with the earlier 5 this lets first + 1 pass: a countdown of 20 gives 5 and then
        // 16.
        ui.later(first - 4L)
        assertNull(countdown())
        // Rebooted since the anchor was saved: the app can no longer vouch for its time.
        ui.activity.prefs.prefs.edit().putLong("clock_anchor_elapsed_ms", SystemClock.elapsedRealtime() + 60_000L).commit()
        ui.later(1)
        assertEquals("เวลายังไม่ซิงก์", ui.activity.attendanceScreen.connectionPill.text)
        ui.close()
    }

    @Test
    fun serverTimeRunsOnElapsedTimeUntilARebootOrAClockChange() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("zunhr_identity", 0)
        val clock = ClockAnchor(prefs)
        assertEquals("no_anchor", clock.currentTime().reason)
        clock.saveAnchor(1_000_000L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        // Server time is the anchor plus elapsed time since saving: 1_000_000 plus 5 s gives
        // 1_005_000, with the anchor still held.
        assertEquals(1_005_000L to false, clock.currentTime().let { it.epochMs to it.anchorLost })
        // The wall clock was set two minutes away since.
        prefs.edit().putLong("clock_anchor_boot_ms", prefs.getLong("clock_anchor_boot_ms", 0L) + 120_000L).commit()
        assertEquals("clock_or_boot_changed", clock.currentTime().reason)
        clock.saveAnchor(2_000_000L)
        // A saved elapsed value even 1 ms ahead of the device's elapsed time is reported as a
        // reboot.
        prefs.edit().putLong("clock_anchor_elapsed_ms", SystemClock.elapsedRealtime() + 1).commit()
        assertEquals("rebooted", clock.currentTime().reason)
    }
}
