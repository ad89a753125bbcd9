/*
 * Checks that a fresh start shows the login fields and buttons, and that an address typed into the
 * advanced field is shown as the system to use.
 */
package com.zunhr

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsOnTheLoginScreen() {
        val ui = Ui()
        // field throws when no hint matches, so this loop fails on any missing field.
        for (hint in listOf("ชื่อร้าน เช่น myshop", "รหัสพนักงาน", "PIN ลงเวลา 6 หลัก")) ui.field(hint)
        for (button in listOf("เข้าใช้งาน", "สแกน QR เพื่อเข้าร่วมร้าน", "ขั้นสูง (ร้าน LAN / Self-host)", "เกี่ยวกับแอป")) {
            assertTrue(button, ui.shows(button))
        }
        ui.tap("ขั้นสูง (ร้าน LAN / Self-host)")
        ui.type("http://192.168.1.10:8000", ui.server.url())
        assertTrue(ui.shows("ระบบที่จะใช้: " + ui.server.url()))
        ui.close()
    }
}
