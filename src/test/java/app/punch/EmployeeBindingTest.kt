/*
 * Tests binding a paired device to an employee by PIN and keeping the bound employee in step with
 * the server. The first test pairs by code and server address, tries a short PIN, a wrong PIN and
 * the right one, then switches to a second employee through the info dialog and goes to the login
 * screen and back. The other two start from punchUi, change the server's device or employee row,
 * and let the scheduled refresh pick the change up.
 */
package app.punch

import app.hr.idle
import app.hr.later
import app.hr.punchUi
import com.zunhr.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Text of the binding form, used to wait until that form is on screen.
 */
const val BIND_FORM = "ผูกเครื่องนี้กับตัวคุณ"

@RunWith(RobolectricTestRunner::class)
class EmployeeBindingTest {
    /**
     * Nullable so close skips a test that fails before it makes its Ui.
     */
    private var ui: Ui? = null

    @After
    fun close() {
        ui?.close()
    }

    /**
     * Each call must end on its own text, or waitFor fails after ten seconds.
     */
    private fun Ui.bind(pin: String, shown: String) {
        type("PIN 6 หลัก", pin)
        tap("ผูกเครื่อง")
        waitFor { shows(shown) }
    }

    @Test
    fun aDevicePairedByCodeBindsByPinAndSwitchesUser() {
        val ui = Ui().also { ui = it }
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.tap("ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)")
        ui.type("รหัสจับคู่ หรือลิงก์", "K7Q2M9")
        ui.tap("ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)")
        ui.type("เซิร์ฟเวอร์ร้าน", ui.server.url())
        ui.tap("จับคู่เครื่อง")
        ui.waitFor { ui.shows(BIND_FORM) }
        ui.idle()
        // A five-digit PIN, a wrong PIN, then the right PIN for E001: each leaves its own text.
        ui.bind("12345", "ใส่ PIN ให้ครบ 6 หลักก่อน")
        ui.bind("999999", "PIN ไม่ถูกต้อง — ลองใหม่")
        ui.bind("123456", "Somchai Jaidee")
        ui.tap("ⓘ")
        ui.tap("เปลี่ยนผู้ใช้")
        // Tapped a second time on what the first tap opened; after that the server's device row
        // has no employee_id.
        ui.tap("เปลี่ยนผู้ใช้")
        ui.waitFor { ui.shows(BIND_FORM) }
        assertFalse(ui.device().has("employee_id"))
        ui.bind("234567", "Suda Meesuk")
        assertEquals(2L, ui.device().getLong("employee_id"))
        // The app info dialog's other way out: the login screen, and back.
        ui.tap("ⓘ")
        assertTrue(ui.shows("ร้าน: Baan Kafae Siam Square"))
        ui.tap("หน้าเข้าสู่ระบบ")
        ui.tap("กลับหน้าหลัก")
        ui.waitFor { ui.shows("Suda Meesuk") }
    }

    @Test
    fun aBindingTheServerNoLongerKnowsIsClearedAtTheNextRefresh() {
        val ui = punchUi().also { ui = it }
        // The server's request threads share db, so the test edits it under the server's lock.
        synchronized(ui.server) { ui.device().remove("employee_id") }
        // The scheduled refresh finds the device unbound, shows the binding form and clears the
        // saved employee.
        ui.later(121)
        ui.waitFor { ui.shows(BIND_FORM) }
        assertFalse(ui.activity.prefs.hasBoundEmployee())
    }

    @Test
    fun theHeaderAndAvatarFollowTheServerAtTheScheduledRefresh() {
        val ui = punchUi().also { ui = it }
        assertTrue(ui.shows("รหัส E001 · Cashier · Front"))
        val avatar = ui.activity.attendanceScreen.profileView.thumbnail
        ui.waitFor { avatar.isShown }
        assertEquals(32, avatar.drawable.intrinsicWidth)
        synchronized(ui.server) { ui.server.db.getJSONArray("employees").getJSONObject(0).put("name", "Somchai J.") }
        ui.later(121)
        ui.waitFor { ui.shows("Somchai J.") && !ui.shows("Somchai Jaidee") }
    }
}

/**
 * Reads the first device row without the server's lock; callers that change it take the lock
 * themselves.
 */
fun Ui.device() = server.db.getJSONArray("devices").getJSONObject(0)
