/*
 * Tests MainActivity around the login: the About dialog's contents, a new activity starting on the
 * main screen once the device is paired, and what a later login keeps or clears. Each test has its
 * own Ui with its own server. otherServer serves the test that logs in to a second shop, and close
 * stops it only after ui.close has let the app's work finish.
 */
package com.zunhr

import hrserver.HrServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** MainActivity's own parts: the About dialog, the start screen of a paired device, and what a new login keeps. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val ui = Ui()
    /**
     * A getter, so each read goes through the activity's current preferences.
     */
    private val prefs get() = ui.activity.prefs

    /** A second shop's server: it stops after the app has closed, so no request of the app's is cut off in flight. */
    private var otherServer: HrServer? = null

    @After fun close() {
        ui.close()
        otherServer?.stop()
    }

    private fun toLoginScreen() {
        ui.tap("ⓘ")
        ui.tap("หน้าเข้าสู่ระบบ")
    }

    @Test
    fun aboutDialogTellsVersionShopServerDeviceAndQueue() {
        ui.login()
        // One queued entry, which the About text reports as one waiting item.
        prefs.prefs.edit().putString("punch_queue", """[{"client_uuid":"q-1"}]""").apply()
        toLoginScreen()
        ui.tap("เกี่ยวกับแอป")
        // Shows matches by contains on one TextView, so the whole multi-line block must sit in a
        // single view.
        val text = "รุ่น 0.7.0\nร้าน: Baan Kafae Siam Square\nเซิร์ฟเวอร์: ${ui.server.url()}\nเครื่อง: ${prefs.deviceName}\nรอส่ง: 1 รายการ"
        assertTrue(ui.texts().toString(), ui.shows(text))
    }

    @Test
    fun pairedDeviceStartsOnTheMainScreen() {
        ui.login()
        // A second activity on the same preferences skips the login screen.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(again.mainScreen)
    }

    @Test
    fun loginAgainKeepsTheSessionOnTheSameServerAndStartsCleanOnAnother() {
        ui.login()
        val uuid = prefs.deviceUuid
        prefs.prefs.edit().putString("punch_history", "{}").apply()
        toLoginScreen()
        ui.login("E002", "234567")
        ui.waitFor { ui.shows("Suda Meesuk") }
        // Logging in again on the same server keeps the device's uuid, its single device row and
        // its punch history.
        assertEquals(uuid, prefs.deviceUuid)
        assertEquals(1, ui.server.db.getJSONArray("devices").length())
        assertEquals("{}", prefs.prefs.getString("punch_history", null))
        val other = HrServer.start(0).also { otherServer = it }
        toLoginScreen()
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", other.url())
        ui.type("รหัสพนักงาน", "E001")
        ui.type("PIN ลงเวลา 6 หลัก", "123456")
        ui.tap("เข้าใช้งาน")
        ui.waitFor { ui.shows("Somchai Jaidee") }
        assertEquals(other.url(), prefs.host)
        // On a different server the punch history is removed.
        assertNull(prefs.prefs.getString("punch_history", null))
    }
}
