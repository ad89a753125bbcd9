/*
 * Robolectric tests of the setup screen before and after login. They cover the advanced,
 * pairing-code and LAN toggles, the hint naming the system that will be used, and the About
 * dialog's central resolver edit, re-pair and update check. visible reads field visibility from
 * EditText hints, and toLoginScreen reaches the login screen from the main one through the info
 * button.
 */
package app.main

import android.content.Intent
import android.widget.EditText
import com.zunhr.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The setup screen's toggles and hint, its About-dialog jobs (central URL, re-pair, update) and the way to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SetupScreenTest {
    private val ui = Ui()
    private val prefs get() = ui.activity.prefs

    @After fun close() = ui.close()

    /**
     * True when any EditText from ui.views has exactly this hint; hidden sections are expected to
     * yield none.
     */
    private fun visible(hint: String) = ui.views(EditText::class.java).any { it.hint?.toString() == hint }

    private fun toLoginScreen() {
        ui.tap("ⓘ")
        ui.tap("หน้าเข้าสู่ระบบ")
    }

    @Test
    fun advancedTogglesOpenTheirSectionsAndTheHintFollowsTheFields() {
        // The shop name is trimmed and lower-cased into the resolver path, so " MyShop " becomes
        // /myshop.
        ui.type("ชื่อร้าน เช่น myshop", " MyShop ")
        assertTrue(ui.shows("ระบบที่จะใช้: ${prefs.centralUrl}/myshop"))
        assertFalse(visible("http://192.168.1.10:8000"))
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", "192.168.1.10:8000/")
        assertTrue(ui.shows("ระบบที่จะใช้: http://192.168.1.10:8000"))
        assertFalse(visible("รหัสจับคู่ หรือลิงก์"))
        ui.tap("ตั้งค่าด้วยรหัสจับคู่จากผู้ดูแล (ขั้นสูง)")
        assertTrue(visible("รหัสจับคู่ หรือลิงก์") && !visible("เซิร์ฟเวอร์ร้าน"))
        ui.tap("ตั้งค่าร้าน LAN / Self-host (ขั้นสูง)")
        assertTrue(visible("เซิร์ฟเวอร์ร้าน") && visible("ชื่อเครื่อง"))
        // Each hide toggle closes only its own section, from the innermost outwards, until the
        // outer toggle's label is back.
        ui.tap("ซ่อนการตั้งค่าขั้นสูง")
        assertFalse(visible("เซิร์ฟเวอร์ร้าน"))
        ui.tap("ซ่อนการตั้งค่าด้วยรหัสจับคู่")
        assertFalse(visible("รหัสจับคู่ หรือลิงก์"))
        ui.tap("ซ่อนขั้นสูง")
        assertFalse(visible("http://192.168.1.10:8000"))
        assertTrue(ui.shows("ขั้นสูง (ร้าน LAN / Self-host)"))
    }

    @Test
    fun centralResolverUrlIsEditedFromTheAboutDialog() {
        val builtIn = prefs.centralUrl
        ui.tap("เกี่ยวกับแอป")
        ui.tap("Central resolver")
        // The field opens holding the current resolver URL.
        assertEquals(builtIn, ui.field("https://…").text.toString())
        ui.type("https://…", " https://resolver.test/ ")
        ui.tap("บันทึก")
        ui.type("ชื่อร้าน เช่น myshop", "myshop")
        assertTrue(ui.shows("ระบบที่จะใช้: https://resolver.test/myshop"))
        // Saved blank, the resolver goes back to the one a new install uses.
        ui.tap("เกี่ยวกับแอป")
        ui.tap("Central resolver")
        ui.type("https://…", " ")
        ui.tap("บันทึก")
        assertEquals(builtIn, prefs.centralUrl)
    }

    @Test
    fun repairingWarnsOfUnsentPunchesAndClearsTheSession() {
        ui.login()
        toLoginScreen()
        ui.tap("เกี่ยวกับแอป")
        ui.tap("เชื่อมต่อร้านใหม่")
        assertTrue(ui.shows("การจับคู่กับร้านนี้จะถูกล้าง"))
        ui.tap("ยกเลิก")
        // Two queued punches are written straight into prefs, and the re-pair warning counts them.
        prefs.prefs.edit().putString("punch_queue", """[{"client_uuid":"q-1"},{"client_uuid":"q-2"}]""").apply()
        ui.tap("เกี่ยวกับแอป")
        ui.tap("เชื่อมต่อร้านใหม่")
        assertTrue(ui.shows("ยังมีการตอกบัตร 2 รายการที่ยังไม่ได้ส่ง"))
        // Confirming clears the configuration, the device uuid and the punch queue, and the
        // back-to-main button disappears.
        ui.tap("เชื่อมต่อใหม่")
        assertFalse(prefs.isConfigured)
        assertNull(prefs.deviceUuid)
        assertEquals(0, ui.activity.pendingStore.queueDepth())
        assertFalse(ui.shows("กลับหน้าหลัก"))
        assertTrue(ui.shows("เข้าใช้งาน"))
    }

    @Test
    fun updateIsCheckedDownloadedAndHandedToTheInstaller() {
        prefs.prefs.edit().putString("central_url", ui.server.url()).apply()
        ui.tap("เกี่ยวกับแอป")
        ui.tap("ตรวจหาอัปเดต")
        // With the release the server offers at first, the app reports that it is current at
        // 0.7.0.
        ui.waitFor { ShadowToast.getTextOfLatestToast() == "แอปเป็นรุ่นล่าสุดแล้ว (0.7.0)" }
        // Versions compare part by part as numbers: 0.6.0 is older than 0.7.0, 0.10.0 newer.
        ShadowToast.reset()
        // 0.6.0 is older than 0.7.0, so there is still no update.
        synchronized(ui.server) { ui.server.db.getJSONObject("app_releases").put("hr_staff", "0.6.0") }
        ui.tap("เกี่ยวกับแอป")
        ui.tap("ตรวจหาอัปเดต")
        ui.waitFor { ShadowToast.getTextOfLatestToast() == "แอปเป็นรุ่นล่าสุดแล้ว (0.7.0)" }
        // 0.10.0 is newer; compared as text it would sort below 0.7.0 and no update would be
        // offered.
        synchronized(ui.server) { ui.server.db.getJSONObject("app_releases").put("hr_staff", "0.10.0") }
        ui.tap("เกี่ยวกับแอป")
        ui.tap("ตรวจหาอัปเดต")
        ui.waitFor { ui.shows("มีแอปรุ่นใหม่ 0.10.0") }
        ui.tap("ติดตั้ง")
        // The install button launches an intent that opens the downloaded apk through a
        // FileProvider content URI, with read permission granted.
        val intent = shadowOf(ui.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertEquals("content://com.zunhr.staff.fileprovider/updates/hr_staff-0.10.0.apk", intent.data.toString())
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags)
        // The apk in cacheDir holds exactly the body the server sent for that release.
        assertEquals("stand-in hr_staff 0.10.0\n", File(ui.activity.cacheDir, "hr_staff-0.10.0.apk").readText())
    }

    @Test
    fun pairedDeviceGoesBetweenTheMainAndLoginScreens() {
        ui.login()
        toLoginScreen()
        // On the login screen mainScreen is null; the back button restores it without logging in
        // again.
        assertNull(ui.activity.mainScreen)
        assertTrue(ui.shows("เข้าใช้งาน"))
        ui.tap("กลับหน้าหลัก")
        ui.waitFor { ui.shows("Somchai Jaidee") }
        assertTrue(ui.shows("ⓘ"))
    }
}
