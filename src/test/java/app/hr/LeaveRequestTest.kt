/*
 * Robolectric tests that drive the leave request form through the inherited ui helper. They choose
 * a leave type, pick dates, half days or a time range, attach a photo or file, and submit. Each
 * test then checks the texts shown, the alerts, whether submit is enabled, and the last row stored
 * in leave_requests.
 */
package app.hr

import android.Manifest
import android.graphics.BitmapFactory
import androidx.camera.core.ImageCapture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/** The leave form (issue 8): choices, balance line, attachment, submit. */
@RunWith(RobolectricTestRunner::class)
class LeaveRequestTest : LeaveUi() {
    @Test
    fun leaveFormFollowsTypeModeDatesTimesAndHalfDays() {
        ui.openLeaveForm()
        ui.sees("Sick leave", "คงเหลือ 30 วัน  ·  ใช้ไปแล้ว 0 วัน")
        ui.press("Sick leave")
        // Pressing the type opens a chooser with a prompt first, then each type with its remaining
        // days; an unlimited type is marked as such.
        assertEquals(listOf("เลือกประเภทการลา", "Sick leave · เหลือ 30 วัน", "Annual leave · เหลือ 5 วัน",
            "Personal leave · เหลือ 3 วัน", "Leave without pay · ไม่จำกัด"), ui.texts())
        ui.tap("Personal leave · เหลือ 3 วัน")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 6)
        // 4 to 6 March counts as 3 days. The year shows as 2573, the Thai Buddhist year (2030 +
        // 543).
        ui.sees("คงเหลือ 3 วัน  ·  ใช้ไปแล้ว 0 วัน", "จ. 4 มี.ค. 2573 – พ. 6 มี.ค. 2573", "รวม 3 วัน")
        ui.tap("วันแรก: เต็มวัน")
        ui.tap("ครึ่งบ่าย")
        ui.tap("วันสุดท้าย: เต็มวัน")
        ui.tap("ครึ่งเช้า")
        // An afternoon half on the first day and a morning half on the last each take off half a
        // day: 3 − 0.5 − 0.5 = 2.
        ui.sees("วันแรก: ครึ่งบ่าย", "วันสุดท้าย: ครึ่งเช้า", "รวม 2 วัน")
        ui.tap("ระบุเวลา (วันเดียว)")
        ui.tap("ตั้งแต่  09:00")
        ui.pickTime(13, 0)
        ui.tap("ถึง  12:00")
        ui.pickTime(16, 30)
        ui.tapDateRow()
        ui.pickDate(2030, 3, 7)
        // In time mode a single date replaces the range and the half-day choices disappear; 13:00
        // to 16:30 gives 3 h 30 min.
        ui.sees("วันที่ลา", "พฤ. 7 มี.ค. 2573", "ตั้งแต่  13:00", "ถึง  16:30", "รวม 3 ชม. 30 นาที")
        assertFalse(ui.shows("วันแรก:"))
        ui.tap("ส่งคำขอลา")
        assertTrue(ui.alert().contains("ส่งคำขอแล้ว"))
        val row = ui.rows("leave_requests").last()
        // A time-range request stores the same start and end date, both times, and no half-day
        // value.
        assertEquals(listOf("2030-03-07", "2030-03-07", "13:00", "16:30", null), listOf(row["start_date"], row["end_date"], row["start_time"], row["end_time"], row.opt("start_half")))
    }

    @Test
    fun aFailedLoadSaysSoAndTheBalanceLineAndWarningsFollowTheChoices() {
        ui.openRequestsTab()
        // Only the first leave-type load fails with 500. The alert names that status, and the
        // second tap of the request button loads normally.
        ui.server.failNextRequest(500)
        ui.tap("ขอลา")
        assertEquals(listOf("ยื่นใบลาไม่ได้ตอนนี้", "โหลดประเภทการลาไม่สำเร็จ — เซิร์ฟเวอร์ขัดข้อง (500) แจ้งผู้ดูแลระบบพร้อมเวลาที่กด", "ตกลง"), ui.alert())
        ui.tap("ขอลา")
        ui.waitFor { "ส่งคำขอลา" in ui.texts() }
        ui.sees("การลาประเภทนี้ต้องแนบเอกสาร (เช่นใบรับรองแพทย์) — แนบได้ที่ช่องด้านล่าง")
        ui.press("Sick leave")
        ui.tap("Personal leave · เหลือ 3 วัน")
        // An end picked before the start is moved up to the start.
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 1)
        // The start is 4 March and the end is picked as 1 March, so the end is set to 4 March and
        // the total is 1 day.
        ui.sees("จ. 4 มี.ค. 2573 – จ. 4 มี.ค. 2573", "รวม 1 วัน")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 8)
        // 4 to 8 March is 5 days against 3 left, so submit is disabled.
        assertTrue(ui.shows("ขอ 5 วัน แต่เหลือ 3 วัน"))
        assertFalse(ui.view("ส่งคำขอลา").isEnabled)
        // A time range ending at its start is refused on the spot.
        ui.tap("ระบุเวลา (วันเดียว)")
        ui.tap("ถึง  12:00")
        ui.pickTime(9, 0)
        ui.sees("เวลาไม่ถูกต้อง")
        assertFalse(ui.view("ส่งคำขอลา").isEnabled)
        // A whole-day-only type puts the form back to days; an unlimited one has no cap.
        ui.press("Personal leave")
        ui.tap("Leave without pay · ไม่จำกัด")
        // Switching to an unlimited, whole-day-only type leaves time mode and shows the single day
        // of 4 March. With no cap, submit is enabled again.
        ui.sees("Leave without pay (ไม่ได้รับค่าจ้าง)", "ประเภทนี้ไม่จำกัดจำนวนวัน  ·  ใช้ไปแล้ว 0 วัน",
            "ประเภทนี้ลาได้ทั้งวันเท่านั้น", "จ. 4 มี.ค. 2573 – จ. 4 มี.ค. 2573", "รวม 1 วัน")
        assertTrue(ui.view("ส่งคำขอลา").isEnabled)
    }

    @Test
    fun halfDayHiddenByAWholeDayTypeNoLongerCounts() {
        ui.addRow("leave_types", """{"id": 5, "name": "Ordination leave", "allow_half_day": false, "entitlement_days": 15}""")
        ui.openLeaveForm()
        ui.press("Sick leave")
        ui.tap("Annual leave · เหลือ 5 วัน")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 5)
        ui.tap("วันแรก: เต็มวัน")
        ui.tap("ครึ่งบ่าย")
        // 2 days minus the first day's afternoon half gives 1.5.
        ui.sees("รวม 1.5 วัน")
        ui.press("Annual leave")
        ui.tap("Ordination leave · เหลือ 15 วัน")
        assertFalse(ui.shows("วันแรก:"))
        ui.sees("รวม 2 วัน")
        ui.tap("ส่งคำขอลา")
        assertTrue(ui.alert().contains("ส่งคำขอแล้ว"))
        val row = ui.rows("leave_requests").last()
        // Once the half-day choices are hidden, they are stored as full, so total_days is 2.0
        // rather than 1.5.
        assertEquals(listOf("full", "full", 2.0), listOf(row["start_half"], row["end_half"], row.getDouble("total_days")))
    }

    @Test
    fun attachAPhotoOrAPickedFileSentAsBase64AndRemoveIt() {
        ui.openLeaveForm()
        shadowOf(ui.activity.application).grantPermissions(Manifest.permission.CAMERA)
        ImageCapture.testPicture = jpeg(2400, 1800, 1)
        ui.tap("แนบใบรับรองแพทย์ / เอกสาร")
        ui.tap("ถ่ายรูป")
        // The first tap chooses a photo; the second, once a cancel button shows, takes it.
        ui.waitFor { "ยกเลิก" in ui.texts() }
        ui.tap("ถ่ายรูป")
        ui.waitFor { ui.shows("แนบแล้ว: leave-attachment.jpg") }
        // The 2400 × 1800 capture is stored at 1600 × 1200: the longer side goes to 1600, and 1800
        // × 1600 / 2400 = 1200.
        assertEquals(listOf(1600, 1200), size(ui.attachment()!!.bytes))
        ui.tap("เอาไฟล์แนบออก")
        assertFalse(ui.shows("แนบแล้ว"))
        ui.sees("แนบใบรับรองแพทย์ / เอกสาร")
        // A picked photo lying on its side (EXIF 6) comes back upright and no longer than 1600 px.
        ui.pickDocument("IMG_0042.scan.png", jpeg(3000, 2000, 6))
        // EXIF 6 means the image is turned on its side, so the 3000 × 2000 image becomes 2000 ×
        // 3000 upright. Scaling gives 2000 × 1600 / 3000 ≈ 1067 wide.
        assertEquals(listOf(1067, 1600), size(ui.attachment()!!.bytes))
        ui.sees("เปลี่ยนไฟล์แนบ")
        assertTrue(ui.shows("แนบแล้ว: IMG_0042.scan.jpg · "))
        val pdf = "%PDF-1.4\n".toByteArray() + ByteArray(5000)
        ui.pickDocument("ใบ/รับรอง:แพทย์.pdf", pdf)
        // The name loses everything up to its last slash and loses the colon. 9 + 5000 = 5009
        // bytes show as 5 KB.
        ui.sees("แนบแล้ว: รับรองแพทย์.pdf · 5 KB")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 4)
        ui.tap("ส่งคำขอลา")
        assertTrue(ui.alert().contains("ส่งคำขอแล้ว"))
        val row = ui.rows("leave_requests").last()
        assertEquals(listOf("รับรองแพทย์.pdf", pdf.size), listOf(row["attachment_name"], row["attachment_size"]))
    }

    @Test
    fun filesTheLoaderRefusesKeepTheAttachmentThere() {
        ui.openLeaveForm()
        ui.pickDocument("a.pdf", "%PDF-1.7".toByteArray())
        ui.pickDocument("big.pdf", "%PDF-1.7".toByteArray() + ByteArray(4_000_000))
        // 8 + 4,000,000 bytes show as 3906 KB, which is above the 3 MB limit, so the file is
        // refused.
        assertEquals(listOf("แนบไฟล์นี้ไม่ได้", "ไฟล์ PDF นี้ 3906 KB ใหญ่เกิน 3 MB — ส่งเฉพาะหน้าที่ต้องใช้ หรือถ่ายรูปเอกสารแทน", "ตกลง"), ui.alert())
        ui.pickDocument("empty.jpg", ByteArray(0))
        assertEquals("ไฟล์ที่เลือกว่างเปล่า", ui.alert()[1])
        // Both refusals leave the first file attached, and its 8 bytes show as 1 KB.
        ui.sees("แนบแล้ว: a.pdf · 1 KB")
    }

    @Test
    fun submittedLeaveIsHeldAndCountsAsPendingWhileARefusalShowsTheServersMessage() {
        ui.openLeaveForm()
        ui.press("Sick leave")
        ui.tap("Personal leave · เหลือ 3 วัน")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 4)
        ui.pickDate(2030, 3, 5)
        // The reason is typed with spaces around it, and the stored reason is trimmed.
        ui.type("เช่น พาแม่ไปหาหมอ", "  พาแม่ไปหาหมอ ")
        ui.tap("ส่งคำขอลา")
        assertTrue(ui.alert().contains("ส่งคำขอแล้ว"))
        val row = ui.rows("leave_requests").last()
        // Personal leave has id 3. 4 to 5 March is 2 days, stored as pending.
        assertEquals(listOf(3L, "2030-03-04", "2030-03-05", "full", "full", "พาแม่ไปหาหมอ", "pending", 2.0),
            listOf(row.getLong("leave_type_id"), row["start_date"], row["end_date"], row["start_half"], row["end_half"], row["reason"], row["status"], row.getDouble("total_days")))
        ui.waitFor { ui.shows("Personal leave") }
        ui.sees("จ. 4 มี.ค. 2573 – อ. 5 มี.ค. 2573 · 2 วัน", "รออนุมัติ")
        ui.tap("ขอลา")
        ui.waitFor { "ส่งคำขอลา" in ui.texts() }
        ui.press("Sick leave")
        ui.tap("Personal leave · เหลือ 1 วัน")
        // The 2 pending days come off the 3-day balance (3 − 2 = 1), while the used days stay at
        // 0.
        ui.sees("คงเหลือ 1 วัน  ·  ใช้ไปแล้ว 0 วัน  ·  รออนุมัติอีก 2 วัน")
        ui.press("Personal leave")
        ui.tap("Sick leave · เหลือ 30 วัน")
        ui.tap("ส่งคำขอลา")
        // The server refuses Sick leave without an attachment, the alert shows the server's
        // message as sent, and the form stays open.
        assertEquals(listOf("ยื่นใบลาไม่สำเร็จ", "The leave type needs an attachment.", "ตกลง"), ui.alert())
        ui.sees("ส่งคำขอลา")
    }

    /**
     * Decodes only the bounds, so width and height are read without building a bitmap.
     */
    private fun size(jpeg: ByteArray) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size, it) }.let { listOf(it.outWidth, it.outHeight) }

    /** A JPEG as a camera writes it, with an EXIF orientation tag. */
    private fun jpeg(width: Int, height: Int, orientation: Int): ByteArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        // Puts a dot every 9 pixels along the diagonal from the top-left corner, so the image is
        // not blank.
        for (x in 0 until width step 9) image.setRGB(x, x * height / width, 0xE04300)
        val plain = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()
        val exif = byteArrayOf(-1, -31, 0, 34) + "Exif\u0000\u0000MM\u0000*\u0000\u0000\u0000\u0008\u0000\u0001\u0001\u0012\u0000\u0003\u0000\u0000\u0000\u0001\u0000".toByteArray() +
            byteArrayOf(orientation.toByte(), 0, 0, 0, 0, 0, 0)
        // The tag segment goes in after the first two bytes of ImageIO's output, ahead of
        // everything else it wrote.
        return plain.copyOfRange(0, 2) + exif + plain.copyOfRange(2, plain.size)
    }
}
