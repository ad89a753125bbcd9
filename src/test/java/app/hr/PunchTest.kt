/*
 * Holds the punch-clock tests and the Ui steps they share with other tests. punchUi logs in E001
 * and waits for the today tab. at pushes a fresh GPS fix a chosen distance north of a fixed point.
 * onServer and punches read and write the server's db while holding the server's monitor. A
 * typical step grants location, places the device with at, taps a button, waits for the result
 * card and closes it with closeCard, which waits for idle. later advances the main looper, so the
 * app's settings refresh after a minute and its location waits can run out.
 */
package app.hr

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import app.util.JsonUtil
import com.zunhr.Ui
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** Logs in as E001 (bound by the login) and waits for the today tab. */
fun punchUi(): Ui = Ui().apply { login(); waitFor { shows("Somchai Jaidee") && shows("เข้างาน") }; idle() }

/** Waits until the main screen's refresh and loads are over (and the next refresh is scheduled). */
fun Ui.idle() = waitFor { !activity.attendanceScreen.refreshing && !activity.attendanceScreen.loading }

/**
 * The shadow of the activity's LocationManager: tests push fixes through it and switch location on
 * or off.
 */
val Ui.locations get() = shadowOf(activity.getSystemService(LocationManager::class.java))

fun Ui.grantLocation() = shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

/** The device's GPS has just had a fix [north] metres north of the store, good to [accuracy] metres. */
fun Ui.at(north: Int = 0, accuracy: Float = 20f) = locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
    // One degree of latitude is counted as 111,000 m, so north = 1000 adds about 0.009°. Longitude
    // stays fixed, so the distance only grows north-south.
    latitude = 13.7456 + north / 111_000.0
    longitude = 100.5341
    this.accuracy = accuracy
    // Stamping the fix with the current wall and elapsed time makes it fresh. The
    // location-problems test lets it go stale by advancing the clock without a new fix.
    time = System.currentTimeMillis()
    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
})

/** Taps [button] and waits until [shown] is on screen. */
fun Ui.punch(button: String, shown: String) {
    tap(button)
    waitFor { shows(shown) }
}

/** Closes the result card (its own close button) and waits for the refresh after the punch. */
fun Ui.closeCard() {
    tap("\u0e1b\u0e34\u0e14")
    idle()
}

/** Runs the app's clock forward, as time passing on the device. */
fun Ui.later(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Sets [key] of the server's [table] (shop or policy), as its back office would. */
fun Ui.onServer(table: String, key: String, value: Any) = synchronized(server) { server.db.getJSONObject(table).put(key, value) }

/**
 * Reads the punches table under the same lock that onServer takes.
 */
val Ui.punches: List<JSONObject> get() = synchronized(server) { JsonUtil.toList(server.db.getJSONArray("punches")) }

/**
 * Labels matched word for word by tap and shows; FAILED is the heading that refused waits for on a
 * result card.
 */
const val SCAN = "สแกน QR ที่จอหน้าร้าน"
const val WIFI = "\u0e40\u0e1b\u0e34\u0e14 Wi-Fi"
const val APP_SETTINGS = "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32"
const val FAILED = "\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08"

@RunWith(RobolectricTestRunner::class)
class PunchTest {
    /**
     * The login and the wait run when the instance is built, so each test body starts already idle
     * on the today tab.
     */
    private val ui = punchUi()

    @After
    fun close() = ui.close()

    @Test
    fun eachButtonPunchesAsLabelledAndTodayFollows() {
        // Location is granted once, before the loop. Each round gives a fresh fix at the point
        // with 20 m accuracy, which is why the card shows 0 m, a 150 m radius and ±20 m.
        ui.grantLocation()
        for ((button, done) in listOf("เข้างาน" to "เข้างานแล้ว", "เริ่มพักเบรก" to "เริ่มพักเบรกแล้ว", "กลับจากพัก" to "กลับจากพักแล้ว", "ออกงาน" to "ออกงานแล้ว")) {
            ui.at()
            ui.punch(button, done)
            assertTrue(ui.shows("ห่างร้าน 0 ม. (รัศมี 150 ม. · ±20 ม.)"))
            ui.closeCard()
        }
        // The four buttons store the directions in, break_start, break_end and out, in that order.
        assertEquals(listOf("in", "break_start", "break_end", "out"), ui.punches.map { it.getString("direction") })
        // The today line that starts with the first button's label holds one line per punch, so
        // four punches give four lines.
        assertEquals(4, ui.texts().single { it.startsWith("เข้างาน ") }.lines().size)
    }

    @Test
    fun selfieOnTheCameraWithSettingsRefreshedAtMostOnceAMinute() {
        ui.grantLocation()
        // Selfie is required on the server before the first punch. The permission request that the
        // selfie step raises is then granted.
        ui.onServer("policy", "selfie_required", true)
        ui.at()
        ui.tap("เข้างาน")
        ui.answerPermissions(true)
        ui.waitFor { ui.shows("ถ่ายรูป") }
        // The front lens is bound before any picture is taken.
        assertSame(CameraSelector.DEFAULT_FRONT_CAMERA, ProcessCameraProvider.boundLens)
        // testPicture holds the picture the capture step returns. It is cleared in finally and
        // again in close, so a failed test cannot leave it set for the next one.
        ImageCapture.testPicture = jpeg()
        try {
            ui.punch("ถ่ายรูป", "เข้างานแล้ว")
        } finally {
            ImageCapture.testPicture = null
        }
        ui.closeCard()
        // Within the minute the old settings stand: the camera still opens, and a cancel punches nothing.
        ui.onServer("policy", "selfie_required", false)
        ui.at()
        // The server has turned selfie off, but within the minute the app still goes by its old
        // settings and opens the camera; cancelling there stores nothing.
        ui.punch("ออกงาน", "ถ่ายรูป")
        ui.tap("ยกเลิก")
        // After 61 seconds the minute is over, so the next punch fetches the new settings and is
        // stored with method mobile and no selfie.
        ui.later(61)
        ui.at()
        ui.punch("ออกงาน", "ออกงานแล้ว")
        assertEquals(listOf("in" to "selfie", "out" to "mobile"), ui.punches.map { it.getString("direction") to it.getString("method") })
    }

    @Test
    fun kioskQrPunchesWithItsTokenAndOtherCodesAreTold() {
        ui.tap(SCAN)
        // No location is granted in this test. The text after the kiosk prefix is sent as
        // kiosk_token, as the assertion on the stored punch shows.
        ui.scanned("zunhr:kiosk:kq-front-0001")
        ui.waitFor { ui.shows("เข้างานแล้ว") }
        assertEquals("kq-front-0001", ui.punches.single().getString("kiosk_token"))
        ui.closeCard()
        // A staff-card code and a plain URL are each turned away with a toast; neither adds a
        // punch, so the total stays at one.
        for ((code, told) in listOf("zunhr:emp:E002" to "นี่คือบัตรพนักงาน — ใช้ที่จอตู้ ไม่ใช่ที่มือถือ", "https://example.com/x" to "QR นี้ไม่ใช่รหัสตอกบัตรจากจอตู้")) {
            ui.tap(SCAN)
            ui.scanned(code)
            assertEquals(told, ShadowToast.getTextOfLatestToast())
        }
        assertEquals(1, ui.punches.size)
    }

    @Test
    fun locationProblemsStopThePunchAndOpenTheirSettings() {
        // The seed's store blocks on a failed check: each problem ends in its notice and no punch.
        ui.at()
        ui.tap("เข้างาน")
        ui.answerPermissions(false)
        // Denying the permission brings a notice; its button opens the app's details settings page
        // for this package.
        ui.notice("\u0e41\u0e2d\u0e1b\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c", APP_SETTINGS)
        val app = shadowOf(ui.activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:" + ui.activity.packageName, app.action to app.dataString)
        ui.grantLocation()
        // With location switched off, the next tap ends in a different notice, whose button opens
        // the location source settings.
        ui.locations.setLocationEnabled(false)
        ui.tap("เข้างาน")
        ui.notice("\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e34\u0e14", "\u0e40\u0e1b\u0e34\u0e14\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07")
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(ui.activity).nextStartedActivity.action)
        ui.locations.setLocationEnabled(true)
        ui.later(11) // the last fix grows stale and no new one comes
        ui.tap("เข้างาน")
        // After 5 seconds of waiting, a text on screen ends with the count 5.
        ui.later(5)
        assertTrue(ui.texts().any { it.endsWith("(5 \u0e27\u0e34)") })
        // After 8 more seconds the wait gives up, and a notice offers the Wi-Fi button.
        ui.later(8)
        ui.notice("\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", WIFI)
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(ui.activity).nextStartedActivity.action)
        // A fix 1000 m north with the default 20 m accuracy lies beyond the 150 m radius seen in
        // the first test. The same distance at 800 m accuracy brings a different notice.
        ui.at(north = 1000)
        ui.tap("เข้างาน")
        ui.notice("\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e08\u0e32\u0e01\u0e08\u0e38\u0e14\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49", "\u0e40\u0e02\u0e49\u0e32\u0e43\u0e08\u0e41\u0e25\u0e49\u0e27")
        ui.at(north = 1000, accuracy = 800f)
        ui.tap("เข้างาน")
        ui.notice("\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e41\u0e21\u0e48\u0e19\u0e1e\u0e2d", WIFI)
        // None of these problems stored a punch.
        assertTrue(ui.punches.isEmpty())
    }

    @Test
    fun geofenceOffSendsNoPlaceAndOutsideWithoutBlockingIsFlagged() {
        // With the geofence off, the punch goes through without asking for location, so no
        // permission request is recorded and the stored punch has no latitude.
        ui.onServer("shop", "geofence_enabled", false)
        ui.punch("เข้างาน", "เข้างานแล้ว")
        assertNull(shadowOf(ui.activity).lastRequestedPermission)
        ui.closeCard()
        ui.onServer("shop", "geofence_enabled", true)
        // Geofence on but not blocking. The 61-second advance lets the cached settings expire, so
        // a fix 1000 m away brings an outside-area card whose continue button still punches.
        ui.onServer("policy", "geofence_block_on_fail", false)
        ui.later(61)
        ui.grantLocation()
        ui.at(north = 1000)
        ui.punch("ออกงาน", "\u0e2d\u0e22\u0e39\u0e48\u0e19\u0e2d\u0e01\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19")
        ui.tap("\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e15\u0e48\u0e2d")
        ui.waitFor { ui.shows("ออกงานแล้ว") }
        assertTrue(ui.texts().any { it.startsWith("\u26a0 \u0e04\u0e38\u0e13\u0e2d\u0e22\u0e39\u0e48\u0e2b\u0e48\u0e32\u0e07") })
        // The first punch was stored without coordinates and the second with them.
        assertEquals(listOf(false, true), ui.punches.map { it.has("latitude") })
    }

    @Test
    fun eachRefusalTellsItsReason() {
        ui.grantLocation()
        // Two kiosk tokens that the server refuses, each with its own reason on the refused card.
        for ((token, reason) in listOf("kq-front-0000" to "QR \u0e1a\u0e19\u0e08\u0e2d\u0e2b\u0e19\u0e49\u0e32\u0e23\u0e49\u0e32\u0e19\u0e2b\u0e21\u0e14", "nope" to "\u0e1a\u0e31\u0e15\u0e23\u0e19\u0e35\u0e49\u0e43\u0e0a\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49")) {
            ui.tap(SCAN)
            ui.scanned("zunhr:kiosk:$token")
            ui.refused(reason)
        }
        // These location cases end on the refused result card, not on a notice dialog as in the
        // location-problems test. Each card offers Wi-Fi as the fix.
        ui.at(accuracy = 600f)
        ui.tap("เข้างาน")
        ui.refused("\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e41\u0e21\u0e48\u0e19\u0e1e\u0e2d", WIFI)
        ui.at(north = 200, accuracy = 80f)
        ui.tap("เข้างาน")
        ui.refused("\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e2a\u0e48\u0e07\u0e44\u0e1b\u0e2d\u0e22\u0e39\u0e48\u0e19\u0e2d\u0e01", WIFI)
        ui.at()
        // A good fix punches in. Punching in again right after is refused, and that card's
        // time-correction button opens the form; the form's close button returns to idle.
        ui.punch("เข้างาน", "เข้างานแล้ว")
        ui.closeCard()
        ui.at()
        ui.tap("เข้างาน")
        ui.refused("\u0e40\u0e1e\u0e34\u0e48\u0e07\u0e15\u0e2d\u0e01\u0e17\u0e34\u0e28\u0e17\u0e32\u0e07\u0e40\u0e14\u0e35\u0e22\u0e27\u0e01\u0e31\u0e19") {
            // A refused card offers the time correction request: its form opens, and its close goes back.
            tap("\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32")
            waitFor { shows("ขอแก้เวลาเข้า-ออก") }
            views(View::class.java).first { it.contentDescription == "\u0e1b\u0e34\u0e14" }.performClick()
            idle()
        }
        // The app last took the store without a geofence; the server now wants coordinates.
        ui.onServer("shop", "geofence_enabled", false)
        // The 61-second advance makes the app fetch settings with the geofence off, so the out
        // punch is sent without a place.
        ui.later(61)
        ui.punch("ออกงาน", "ออกงานแล้ว")
        ui.closeCard()
        ui.onServer("shop", "geofence_enabled", true)
        // The server now wants coordinates, but the app still holds the geofence-off settings, so
        // break start is sent without a place and refused.
        ui.onServer("policy", "geofence_required", true)
        ui.tap("เริ่มพักเบรก")
        ui.refused("\u0e23\u0e49\u0e32\u0e19\u0e15\u0e31\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e48\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07")
        // That refusal makes the next punch fetch the store's settings again, within the minute.
        ui.at()
        ui.punch("เริ่มพักเบรก", "เริ่มพักเบรกแล้ว")
        // Only the three accepted punches are stored; the refused attempts left nothing.
        assertEquals(listOf("in", "out", "break_start"), ui.punches.map { it.getString("direction") })
        // Once the first employee row is removed on the server, a kiosk punch is refused with the
        // server's reason.
        synchronized(ui.server) { ui.server.db.getJSONArray("employees").remove(0) }
        ui.tap(SCAN)
        ui.scanned("zunhr:kiosk:kq-front-0001")
        ui.refused("\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e2b\u0e32\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19")
    }
}

/** The punch was refused: the card tells [reason] (and offers [fix] when given); then [after] (closing it). */
fun Ui.refused(reason: String, fix: String? = null, after: Ui.() -> Unit = { closeCard() }) {
    // Waits for the failed heading. The reason is matched as a prefix of a text on screen, the fix
    // label is checked when given, and after then runs (closeCard by default).
    waitFor { shows(FAILED) }
    assertTrue(reason, texts().any { it.startsWith(reason) })
    if (fix != null) assertTrue(shows(fix))
    after()
}

/** A notice titled [title] is up; its [button] is tapped. */
fun Ui.notice(title: String, button: String) {
    // A notice is a dialog, unlike the refused card, so the wait is for dialog() and the tap goes
    // to its button.
    waitFor { dialog() != null }
    assertTrue(title, texts().any { it.startsWith(title) })
    tap(button)
}

/** Answers the app's last permission request as the system would after the user's choice. */
fun Ui.answerPermissions(grant: Boolean) {
    // Waits for the app to ask. When granting, the permissions are first granted on the shadow
    // application. onRequestPermissionsResult then gets 0 (PERMISSION_GRANTED) or -1
    // (PERMISSION_DENIED) for each permission asked, and settle lets the app act on the answer.
    waitFor { shadowOf(activity).lastRequestedPermission != null }
    val asked = shadowOf(activity).lastRequestedPermission
    if (grant) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
    activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { if (grant) 0 else -1 })
    settle()
}

/**
 * A blank 64×48 RGB image, encoded as JPEG with ImageIO and handed to the selfie capture.
 */
fun jpeg(): ByteArray = ByteArrayOutputStream().also {
    ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it)
}.toByteArray()
