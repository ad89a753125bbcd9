/*
 * Robolectric tests for pairing a device by typed code, typed link, scanned QR or join link,
 * checked against the devices and pairing_codes arrays on ui.server. Successful paths end in
 * pairedWith, which compares the stored token, device uuid, host and store name with the server's
 * device row and the claimed code. Refusals are read from the latest toast or from screen text,
 * and they leave prefs unconfigured. codeFieldRules also shows that rejected input creates no
 * device and uses no code.
 */
package app.main

import android.widget.TextView
import com.zunhr.Ui
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

/** Pairing the device (MainClickListener 0 and 1, submitPairing, the pairing and join links, pairDevice and joinShop claims). */
@RunWith(RobolectricTestRunner::class)
class PairingTest {
    private val ui = Ui()
    private val prefs get() = ui.activity.prefs

    @After fun close() = ui.close()

    /**
     * The code field stays hidden until both the advanced section and the pairing-code section
     * inside it are opened.
     */
    private fun pairingCard() {
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.tap("ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)")
    }

    /**
     * Finds the pairing_codes row by code under the server lock; first() throws when no row has
     * that code.
     */
    private fun code(code: String): JSONObject = synchronized(ui.server) {
        val codes = ui.server.db.getJSONArray("pairing_codes")
        (0 until codes.length()).map { codes.getJSONObject(it) }.first { it.getString("code") == code }
    }

    /** Waits for the main screen of a device paired with [code] on the stand-in, with no employee bound yet. */
    private fun pairedWith(code: String) {
        ui.waitFor { ui.activity.mainScreen != null }
        val device = synchronized(ui.server) { ui.server.db.getJSONArray("devices").getJSONObject(0) }
        assertEquals(device.getString("api_token"), prefs.apiToken)
        // The device uuid must equal the one recorded on the claimed code, tying the device to the
        // code that paired it.
        assertEquals(device.getString("device_uuid"), code(code).getString("device_uuid"))
        assertEquals(device.getString("device_uuid"), prefs.deviceUuid)
        // The host must be the server's plain URL, whether it was typed with a trailing slash or
        // taken from a link.
        assertEquals(ui.server.url(), prefs.host)
        assertEquals("Baan Kafae Siam Square", prefs.storeName)
        ui.waitFor { ui.shows("ยังไม่ได้ผูกพนักงาน") }
    }

    /**
     * Takes the first TextView whose text equals the label, throwing if there is none. Used to
     * check that a button is enabled again after a refusal.
     */
    private fun enabled(label: String) = ui.views(TextView::class.java).first { it.text.toString() == label }.isEnabled

    private fun toast(text: String) {
        // Matches with contains, so the check holds whatever else the toast text carries.
        ui.waitFor { ShadowToast.getTextOfLatestToast()?.contains(text) == true }
        assertFalse(prefs.isConfigured)
    }

    @Test
    fun sixCharacterCodePairsThroughTheDefaultServer() {
        // Points the central URL at the test server, because a six-character code is sent with no
        // server typed.
        prefs.prefs.edit().putString("central_url", ui.server.url()).apply()
        pairingCard()
        // Lowercase, dashed and padded input must pair as K7Q2M9: trimmed, the dash dropped and
        // the letters upper-cased.
        ui.type("รหัสจับคู่ หรือลิงก์", " k7q-2m9 ")
        ui.tap("จับคู่เครื่อง")
        pairedWith("K7Q2M9")
    }

    @Test
    fun longCodePairsWithTheTypedServerAndDeviceName() {
        pairingCard()
        ui.tap("ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)")
        // PAIR-4X7Z9 is looked up as PAIR4X7Z9, the trailing slash on the server is dropped, and
        // the device name is stored trimmed.
        ui.type("รหัสจับคู่ หรือลิงก์", "PAIR-4X7Z9")
        ui.type("เซิร์ฟเวอร์ร้าน", ui.server.url() + "/")
        ui.type("ชื่อเครื่อง", "Front till ")
        ui.tap("จับคู่เครื่อง")
        pairedWith("PAIR4X7Z9")
        assertEquals("Front till", prefs.deviceName)
    }

    @Test
    fun typedLinkPairs() {
        pairingCard()
        // The typed link carries both the server and the code, so no server field is needed.
        ui.type("รหัสจับคู่ หรือลิงก์", "zunhr://pair?server=${ui.server.url()}&code=PAIR4X7Z9")
        ui.tap("จับคู่เครื่อง")
        pairedWith("PAIR4X7Z9")
    }

    @Test
    fun scannedQrPairs() {
        pairingCard()
        ui.tap("สแกน QR จับคู่")
        // The scanned link points at the server's /pair path with the code as a query parameter,
        // so the server is taken from the link itself.
        ui.scanned("${ui.server.url()}/pair?code=K7Q2M9")
        pairedWith("K7Q2M9")
    }

    @Test
    fun scannedJoinLinkJoinsOnceConfirmed() {
        ui.tap("สแกน QR เพื่อเข้าร่วมร้าน")
        // The join token is looked up as a code in pairing_codes, and nothing is claimed until the
        // dialog showing the server URL is confirmed.
        ui.scanned("${ui.server.url()}/join?token=join-baan-kafae-7")
        assertTrue(ui.shows("เข้าร่วมร้านนี้?"))
        assertTrue(ui.shows(ui.server.url()))
        ui.tap("เข้าร่วม")
        pairedWith("join-baan-kafae-7")
    }

    @Test
    fun scannedTextWithASchemeButNoLinkIsRefused() {
        ui.tap("สแกน QR เพื่อเข้าร่วมร้าน")
        // On the join scanner, text with a scheme that is not a join link is refused. On the
        // pairing scanner, a zunhr: text without a link form gives the invalid-link toast and
        // leaves the pair button enabled.
        ui.scanned("WIFI:S:shop;T:WPA;P:x;;")
        assertTrue(ui.shows("QR นี้ไม่ใช่ลิงก์เข้าร่วมร้าน"))
        pairingCard()
        ui.tap("สแกน QR จับคู่")
        ui.scanned("zunhr:kiosk:kq-front-0001")
        assertEquals("ลิงก์จับคู่ไม่ถูกต้อง", ShadowToast.getTextOfLatestToast())
        assertTrue(enabled("จับคู่เครื่อง"))
        assertFalse(prefs.isConfigured)
    }

    @Test
    fun codeFieldRules() {
        pairingCard()
        // 8-10 characters need a server; other lengths are no code at all. Nothing is sent.
        for (typed in listOf("PAIR4X7Z9", "K7Q2M", "K7Q2M9PAIR4")) {
            ShadowToast.reset()
            ui.type("รหัสจับคู่ หรือลิงก์", typed)
            ui.tap("จับคู่เครื่อง")
            // The typed value is the assertion message, so a failure names the input that broke
            // the rule.
            assertEquals(typed, "กรอกรหัสจับคู่จากหน้า อุปกรณ์ หรือสแกน QR", ShadowToast.getTextOfLatestToast())
        }
        // A link that has no code is refused as an invalid link.
        ui.type("รหัสจับคู่ หรือลิงก์", "zunhr://pair?server=${ui.server.url()}")
        ui.tap("จับคู่เครื่อง")
        assertEquals("ลิงก์จับคู่ไม่ถูกต้อง", ShadowToast.getTextOfLatestToast())
        // The code stays unused and no device row exists, proving no claim was made by any of
        // these inputs.
        assertNull(code("PAIR4X7Z9").optString("used_at", null))
        assertEquals(0, ui.server.db.getJSONArray("devices").length())
    }

    @Test
    fun refusedClaimsTellWhy() {
        pairingCard()
        ui.tap("ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)")
        ui.type("เซิร์ฟเวอร์ร้าน", ui.server.url())
        // An unknown code and an already used one both bring the same toast.
        for (refused in listOf("NOSUCH99", "USED11")) {
            ShadowToast.reset()
            ui.type("รหัสจับคู่ หรือลิงก์", if (refused == "USED11") "zunhr://pair?server=${ui.server.url()}&code=USED11" else refused)
            ui.tap("จับคู่เครื่อง")
            toast("รหัสจับคู่ไม่ถูกต้องหรือหมดอายุ")
        }
        // Binding port 0 and closing the socket gives a port that nothing listens on, so the
        // connection is refused.
        val closed = ServerSocket(0).use { it.localPort }
        // The server is typed without a scheme here.
        ui.type("เซิร์ฟเวอร์ร้าน", "127.0.0.1:$closed")
        ui.type("รหัสจับคู่ หรือลิงก์", "PAIR4X7Z9")
        ui.tap("จับคู่เครื่อง")
        toast("ต่อเซิร์ฟเวอร์ไม่ได้ (เซิร์ฟเวอร์ไม่รับการเชื่อมต่อ)")
        assertTrue(enabled("จับคู่เครื่อง"))
    }

    @Test
    fun joinScanRefusalsShowOnTheLoginScreen() {
        ui.tap("สแกน QR เพื่อเข้าร่วมร้าน")
        ui.scanned("${ui.server.url()}/join?token=nosuch")
        // The unknown token is refused after confirming. The message shows on the login screen,
        // with the login and join buttons both enabled again.
        ui.tap("เข้าร่วม")
        ui.waitFor { ui.shows("รหัสจับคู่ไม่ถูกต้องหรือหมดอายุ") }
        assertTrue(enabled("เข้าใช้งาน") && enabled("สแกน QR เพื่อเข้าร่วมร้าน"))
        // Scanning again from the error opens the join scanner once more.
        ui.tap("สแกน QR อีกครั้ง")
        assertFalse(ui.shows("รหัสจับคู่ไม่ถูกต้องหรือหมดอายุ"))
        // Text with no link at all is refused the same way as the earlier scheme-only text.
        ui.scanned("hello")
        assertTrue(ui.shows("QR นี้ไม่ใช่ลิงก์เข้าร่วมร้าน"))
        assertFalse(prefs.isConfigured)
    }
}
