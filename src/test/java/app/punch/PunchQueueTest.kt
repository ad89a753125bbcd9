/*
 * Tests punches made while the server is unreachable: they wait on the device and are later sent
 * as one batch. offline stops the server, runs the punches, then starts a new server on the same
 * port and copies each top-level db key into it, so the app's saved host reaches a server holding
 * the same data. The first test queues an in-punch and a kiosk scan, lets the scheduled refresh
 * send them, and checks the punch's time and the kiosk rejection. The second checks that a 503
 * keeps the queue and a 400 drops the batch.
 */
package app.punch

import app.hr.SCAN
import app.hr.at
import app.hr.closeCard
import app.hr.grantLocation
import app.hr.idle
import app.hr.later
import app.hr.punch
import app.hr.punchUi
import app.util.JsonUtil
import com.zunhr.Ui
import hrserver.HrServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Text the punch card shows when a punch is kept on the device instead of reaching the server.
 */
const val QUEUED = "\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e27\u0e49\u0e43\u0e19\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e25\u0e49\u0e27"

/** Punches [punches] while the server is off the network, then brings it back on its port with its state. */
fun Ui.offline(punches: () -> Unit): HrServer {
    // The port is read before stopping, so the new server can listen where the app already points.
    val port = server.port()
    server.stop()
    punches()
    return HrServer.start(port).also { back -> for (key in server.db.keys()) back.db.put(key, server.db.get(key)) }
}

@RunWith(RobolectricTestRunner::class)
class PunchQueueTest {
    @Test
    fun offlinePunchesWaitQueuedUntilTheNextRefreshSendsThem() {
        val ui = punchUi()
        ui.grantLocation()
        // Half a minute of device time passes: the app's server clock now runs ahead of the real server's.
        ui.later(30)
        var punchedAt = 0L
        val back = ui.offline {
            ui.at()
            // Read just before punching; the sent at_ms must lie within one second of it.
            punchedAt = ui.activity.clock.currentTime().epochMs
            ui.punch("เข้างาน", QUEUED)
            ui.closeCard()
            ui.tap(SCAN)
            // The server later refuses this scan with kiosk_qr_expired, so only the in-punch ends
            // up in punches.
            ui.scanned("zunhr:kiosk:kq-front-0000")
            ui.waitFor { ui.shows(QUEUED) }
            ui.closeCard()
            assertTrue(ui.shows("มีการตอกบัตร 2 รายการที่ยังไม่ถึงเซิร์ฟเวอร์"))
        }
        try {
            // The refresh the app schedules sends the queue as one batch once the server answers again.
            ui.later(121)
            ui.waitFor { ui.activity.pendingStore.queueDepth() == 0 && ui.shows("การตอกบัตรที่เซิร์ฟเวอร์ไม่รับ") }
            ui.idle()
            // single fails unless exactly one punch was accepted.
            val sent = JsonUtil.toList(back.db.getJSONArray("punches")).single()
            assertEquals("in", sent.getString("direction"))
            // The time is the one taken while offline, not when the batch was sent after the
            // refresh.
            assertEquals(punchedAt.toDouble(), sent.getLong("at_ms").toDouble(), 1000.0)
            assertTrue(ui.texts().any { it.endsWith("kiosk_qr_expired") })
            assertEquals("kiosk_qr_expired", PunchRejectionLog(ui.activity.prefs).readRejections().getJSONObject(0).getString("reason"))
            ui.tap("รับทราบ")
            // Acknowledging clears both the rejection list and the waiting marker.
            assertFalse(ui.texts().any { it == "การตอกบัตรที่เซิร์ฟเวอร์ไม่รับ" || it == "รอส่ง" })
        } finally {
            // ui.close stops only the first server, which offline already stopped, so back is
            // stopped here.
            ui.close()
            back.stop()
        }
    }

    @Test
    fun aFailedFlushKeepsTheQueueAndABatchTheServerRefusesIsDropped() {
        val ui = punchUi()
        val back = ui.offline {
            ui.tap(SCAN)
            ui.scanned("zunhr:kiosk:kq-front-0001")
            ui.waitFor { ui.shows(QUEUED) }
            ui.closeCard()
        }
        try {
            // The flush request fails, so the queued scan stays.
            back.failNextRequest(503)
            ui.tap("ส่งตอนนี้")
            ui.waitFor { !ui.activity.attendanceScreen.refreshing }
            assertEquals(1, ui.activity.pendingStore.queueDepth())
            // A 400 refuses the batch: the app drops it, shows it as rejected with http_400, and
            // the server stores nothing.
            back.failNextRequest(400)
            ui.tap("ส่งตอนนี้")
            ui.waitFor { ui.activity.pendingStore.queueDepth() == 0 && ui.shows("การตอกบัตรที่เซิร์ฟเวอร์ไม่รับ") }
            assertTrue(ui.texts().any { it.endsWith("http_400") })
            assertEquals(0, back.db.getJSONArray("punches").length())
        } finally {
            ui.close()
            back.stop()
        }
    }
}
