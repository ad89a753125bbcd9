package app.main

import com.zunhr.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONArray
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** The login on the setup screen (MainClickListener's login branch, loginJob) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val ui = Ui()
    private val prefs get() = ui.activity.prefs

    @After fun close() = ui.close()

    private fun shop(change: (org.json.JSONObject) -> Unit) = synchronized(ui.server) { change(ui.server.db.getJSONObject("shop")) }

    /** Types into the login fields (null leaves a field as it is), taps the login button and waits for the error it ends in. */
    private fun refused(expected: String, host: String? = null, code: String? = "E001", pin: String? = "123456") {
        if (host != null) ui.type("http://192.168.1.10:8000", host)
        if (code != null) ui.type("รหัสพนักงาน", code)
        if (pin != null) ui.type("PIN ลงเวลา 6 หลัก", pin)
        ui.tap("เข้าใช้งาน")
        ui.waitFor { ui.shows(expected) }
        assertFalse(prefs.isConfigured)
    }

    @Test
    fun logsInWithTheShopNameThroughTheCentralResolver() {
        prefs.prefs.edit().putString("central_url", ui.server.url()).apply()
        ui.type("ชื่อร้าน เช่น myshop", "BaanKafae")
        assertTrue(ui.shows("ระบบที่จะใช้: ${ui.server.url()}/baankafae"))
        ui.type("รหัสพนักงาน", "E001")
        ui.type("PIN ลงเวลา 6 หลัก", "123456")
        ui.tap("เข้าใช้งาน")
        ui.waitFor { ui.shows("Somchai Jaidee") }
        val device = ui.server.db.getJSONArray("devices").getJSONObject(0)
        assertEquals(device.getString("api_token"), prefs.apiToken)
        assertEquals(1L, device.getLong("employee_id"))
        // The server's own URL from the answer is kept, not the shop path the login went to.
        assertEquals(ui.server.url(), prefs.host)
        assertEquals("Baan Kafae Siam Square", prefs.storeName)
    }

    @Test
    fun firstLoginKeepsTheClockAnchorItsAnswerSet() {
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", ui.server.url())
        ui.type("รหัสพนักงาน", "E001")
        ui.type("PIN ลงเวลา 6 หลัก", "123456")
        ui.tap("เข้าใช้งาน")
        // The login's answer has been read (its Date header anchored the clock) and the app has not handled it yet:
        // the server stops there, so no later answer can anchor the clock again.
        val until = System.currentTimeMillis() + 10_000
        while (ui.activity.api.lastCode != 200 && System.currentTimeMillis() < until) Thread.sleep(20)
        ui.server.stop()
        ui.waitFor { ui.activity.mainScreen != null }
        assertFalse(ui.activity.clock.currentTime().anchorLost)
    }

    @Test
    fun eachRefusalShowsItsMessage() {
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        refused("รหัสพนักงานหรือ PIN ไม่ถูกต้อง", host = ui.server.url(), pin = "000000")
        repeat(4) { refused("รหัสพนักงานหรือ PIN ไม่ถูกต้อง", pin = "00000$it") }
        refused("ลองผิดหลายครั้งเกินไป", pin = "123456")
        shop { it.put("self_registrable_app_keys", JSONArray()) }
        refused("แอปรุ่นนี้ตั้งเครื่องเองไม่ได้", code = "E002", pin = "234567")
        shop { it.put("hr_enabled", false) }
        refused("ร้านนี้ยังไม่ได้เปิดใช้งาน Zun HR")
        val closed = ServerSocket(0).use { it.localPort }
        refused("ต่อเซิร์ฟเวอร์ของร้านไม่ได้ (เซิร์ฟเวอร์ไม่รับการเชื่อมต่อ)", host = "http://127.0.0.1:$closed")
        // A shop name the central resolver does not know.
        prefs.prefs.edit().putString("central_url", ui.server.url()).apply()
        ui.type("http://192.168.1.10:8000", "")
        ui.type("ชื่อร้าน เช่น myshop", "nosuchshop")
        refused("ไม่พบระบบของร้านนี้ที่ ${ui.server.url()}/nosuchshop")
    }

    @Test
    fun blankFieldsAreStoppedBeforeAnyRequest() {
        // The server fails the next request it gets: only the last, complete login reaches it.
        ui.server.failNextRequest(503)
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        refused("ใส่ชื่อร้านก่อน", code = null, pin = null)
        refused("ใส่รหัสพนักงานของคุณ", host = ui.server.url(), code = " ", pin = "123456")
        refused("ใส่ PIN ลงเวลา 6 หลัก", code = "E001", pin = "  ")
        refused("เซิร์ฟเวอร์ของร้านขัดข้อง (503)", pin = "123456")
    }

    @Test
    fun queuedPunchesBlockTheLoginUntilSent() {
        ui.login()
        ui.waitFor { !ui.activity.attendanceScreen.refreshing }
        prefs.prefs.edit().putString("punch_queue", """[{"client_uuid":"q-1","direction":"in"}]""").apply()
        ui.tap("ⓘ")
        ui.tap("หน้าเข้าสู่ระบบ")
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", ui.server.url())
        ui.type("รหัสพนักงาน", "E002")
        ui.type("PIN ลงเวลา 6 หลัก", "234567")
        ui.tap("เข้าใช้งาน")
        assertTrue(ui.texts().toString(), ui.shows("เครื่องนี้ยังมีการตอกบัตรค้างส่ง 1 รายการ"))
        // sendQueuedPunches: the queued punch goes to the server now, or stays while the server fails.
        ui.server.failNextRequest(503)
        ui.tap("ส่งการตอกบัตรที่ค้าง (1)")
        ui.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("ยังส่งไม่ได้ — ค้าง 1 รายการ (HTTP 503)", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        ui.tap("ส่งการตอกบัตรที่ค้าง (1)")
        ui.waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("ส่งแล้ว 1 รายการ · ถูกปฏิเสธ 0 · ค้าง 0", ShadowToast.getTextOfLatestToast())
        assertEquals("q-1", ui.server.db.getJSONArray("punches").getJSONObject(0).getString("client_uuid"))
        assertEquals(0, ui.activity.pendingStore.queueDepth())
        assertFalse(ui.shows("ส่งการตอกบัตรที่ค้าง"))
    }
}
