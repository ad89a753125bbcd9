/*
 * Covers the OT and time-correction forms and the requests tab, using the steps inherited from
 * LeaveUi to tap rows, answer pickers and alerts, and to read or add rows in the server's tables.
 * Each form test fills a form, submits it, then checks both the alert and the row stored on the
 * server. Those rows show how a time past midnight lands on the next day and that typed reasons
 * are trimmed. The tab test seeds rows first and checks that cancelling is refused once a request
 * has been decided.
 */
package app.hr

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The OT and time-correction forms and the requests tab with its cancel (issue 8). */
@RunWith(RobolectricTestRunner::class)
class RequestFormsTest : LeaveUi() {
    @Test
    fun overtimeEndingPastMidnightEndsOnTheNextDay() {
        ui.openRequestsTab()
        ui.tap("ขอ OT")
        // The OT form opens with 17:00 to 19:00, two hours.
        ui.sees("เริ่ม  17:00", "ถึง  19:00", "รวม 2 ชม.")
        ui.tapDateRow()
        // pickDate takes a 1-based month. 2030 shows as 2573, the Buddhist-era year (2030 + 543).
        ui.pickDate(2030, 3, 4)
        ui.tap("เริ่ม  17:00")
        ui.pickTime(22, 0)
        ui.tap("ถึง  19:00")
        // The end, 01:30, is earlier than the start, 22:00, so it falls on the next day. That
        // gives 3 h 30 min, stored as 210 minutes with requested_end_at on 2030-03-05.
        ui.pickTime(1, 30)
        ui.sees("จ. 4 มี.ค. 2573", "รวม 3 ชม. 30 นาที", "เวลาสิ้นสุดข้ามเที่ยงคืนไปวันถัดไป")
        // The reason is typed with spaces at both ends and is stored trimmed.
        ui.type("เช่น ปิดร้านช้า ลูกค้าเยอะ", " นับสต็อก ")
        ui.tap("ส่งคำขอ OT")
        assertTrue(ui.alert().contains("ส่งคำขอแล้ว"))
        val row = ui.rows("ot_requests").single()
        assertEquals(listOf("2030-03-04", "2030-03-04 22:00:00", "2030-03-05 01:30:00", 210L, "นับสต็อก"),
            listOf(row["work_date"], row["requested_start_at"], row["requested_end_at"], row["requested_minutes"], row["reason"]))
        ui.waitFor { ui.shows("OT จ. 4 มี.ค. 2573") }
        ui.sees("22:00–01:30 · 3 ชม. 30 นาที")
    }

    @Test
    fun timeCorrectionWithPunchRowsAddedAndRemovedNeedsAReason() {
        ui.openRequestsTab()
        ui.tap("ขอแก้เวลา")
        ui.tapDateRow()
        ui.pickDate(2030, 3, 5)
        // The picked date starts with one punch row, an in punch at 08:00.
        ui.sees("อ. 5 มี.ค. 2573", "เข้างาน", "08:00")
        ui.tap("+ เพิ่มอีกเวลา")
        ui.tap("+ เพิ่มอีกเวลา")
        // Two adds give three rows, whose direction labels alternate starting from in.
        assertEquals(listOf("เข้างาน", "ออกงาน", "เข้างาน"), ui.texts().filter { it in LeaveScreen.labels })
        // press takes the last match. The removal hits the newest row, and the time tap hits the
        // second row's 08:00, leaving the first row at 08:00.
        ui.press("ลบ")
        ui.press("08:00")
        ui.pickTime(17, 30)
        // Tapping the second row's direction label opens a choice, and the break-end label is
        // picked from it.
        ui.press("ออกงาน")
        ui.tap("กลับจากพัก")
        ui.sees("กลับจากพัก", "17:30")
        ui.tap("ส่งคำขอแก้เวลา")
        // Submitting without a reason is stopped before any request: the alert explains why, and
        // no row reaches the server.
        assertEquals(listOf("ต้องระบุเหตุผล", "การขอแก้เวลาคือการแก้หลักฐานเวลาทำงาน หัวหน้าต้องเห็นว่าทำไม", "ตกลง"), ui.alert())
        assertTrue(ui.rows("time_edit_requests").isEmpty())
        ui.type("เช่น ลืมตอกออกตอนเลิกงาน", " ลืมตอกออก ")
        ui.tap("ส่งคำขอแก้เวลา")
        assertTrue(ui.alert().contains("ส่งคำขอแก้เวลาแล้ว รอหัวหน้าอนุมัติ"))
        val row = ui.rows("time_edit_requests").single()
        // The stored punches are the first row's in at 08:00 and the changed row's break_end at
        // 17:30, both on the picked date.
        assertEquals(listOf("2030-03-05", "ลืมตอกออก", """[{"direction":"in","at":"2030-03-05 08:00:00"},{"direction":"break_end","at":"2030-03-05 17:30:00"}]"""),
            listOf(row["work_date"], row["reason"], row.getJSONArray("punches").toString()))
        ui.waitFor { ui.shows("แก้เวลา อ. 5 มี.ค. 2573") }
    }

    @Test
    fun aRefusedPunchsAlertOpensTheTimeCorrection() {
        ui.login()
        ui.waitFor { "คำขอ" in ui.texts() }
        // Location is granted before the tap, so the punch goes straight to waiting for a fix.
        shadowOf(ui.activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        ui.tap("เข้างาน")
        // A reading too coarse to place the employee: the punch is refused with an alert.
        (ui.activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).let {
            shadowOf(it).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 13.80; longitude = 100.60; accuracy = 900f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        ui.waitFor { ui.shows("ตำแหน่งยังไม่แม่นพอ") }
        // The time-correction button in the refusal opens the time-correction form.
        ui.tap("ยื่นขอแก้เวลา")
        ui.sees("ขอแก้เวลาเข้า-ออก", "ส่งคำขอแก้เวลา")
    }

    @Test
    fun requestsTabListsOwnRequestsAndCancelsOneWithANote() {
        // The rows are added before the tab opens, so its first load lists them.
        addRequests()
        ui.openRequestsTab()
        ui.sees("ใบลา", "Personal leave", "จ. 4 มี.ค. 2573 · 09:00–12:00 · 0.38 วัน", "ขอทำ OT", "OT จ. 4 มี.ค. 2573",
            "18:00–20:00 · 2 ชม.", "ขอแก้เวลา", "แก้เวลา อ. 5 มี.ค. 2573", "ออกงาน 18:05", "สลับวันหยุด",
            "คุณขอสลับกับเพื่อน", "Somchai Jaidee (Chai) อา. 10 มี.ค. 2573  ⇄  Suda Meesuk (Da) จ. 11 มี.ค. 2573", "รอเพื่อนตอบ")
        // Employee 2's leave is not listed among E001's requests.
        assertFalse(ui.shows("Other's leave"))
        ui.tap("OT จ. 4 มี.ค. 2573")
        // The cancel note is typed with surrounding spaces; the row is saved as cancelled with the
        // note trimmed.
        ui.type("เหตุผลที่ยกเลิก (ไม่บังคับ)", " ไม่ต้องแล้ว ")
        ui.tap("ยกเลิกคำขอ")
        assertEquals(listOf("ยกเลิกแล้ว", "คำขอนี้ถูกยกเลิกเรียบร้อย", "ตกลง"), ui.alert())
        val ot = ui.rows("ot_requests").single()
        assertEquals(listOf("cancelled", "ไม่ต้องแล้ว"), listOf(ot["status"], ot["cancel_note"]))
        ui.waitFor { "ยกเลิกแล้ว" in ui.texts() }
        // The time edit was decided meanwhile: the server refuses and says so.
        ui.server.decide("time_edit", 1, "rejected")
        ui.tap("แก้เวลา อ. 5 มี.ค. 2573")
        ui.tap("ยกเลิกคำขอ")
        assertEquals(listOf("ยกเลิกไม่สำเร็จ", "ใบนี้ถูกตัดสินไปแล้วโดยคนอื่น — กดรีเฟรชเพื่อดูผลล่าสุด", "ตกลง"), ui.alert())
        // The cancel was refused, so the server row keeps the rejected status.
        assertEquals("rejected", ui.rows("time_edit_requests").single()["status"])
    }

    /** E001's own leave, OT, time-edit and swap requests, and another employee's leave that must not show. */
    private fun addRequests() {
        ui.addRow("leave_requests", """{"id": 2, "kind": "leave", "employee_id": 1, "status": "pending", "leave_type_id": 3,
            "leave_type": {"id": 3, "name": "Personal leave"}, "start_date": "2030-03-04", "end_date": "2030-03-04",
            "start_time": "09:00", "end_time": "12:00", "total_days": 0.38}""")
        ui.addRow("leave_requests", """{"id": 3, "kind": "leave", "employee_id": 2, "status": "pending", "leave_type_id": 2,
            "leave_type": {"id": 2, "name": "Other's leave"}, "start_date": "2030-03-04", "end_date": "2030-03-04", "total_days": 1}""")
        ui.addRow("ot_requests", """{"id": 1, "kind": "ot", "employee_id": 1, "status": "pending", "work_date": "2030-03-04",
            "requested_start_at": "2030-03-04 18:00:00", "requested_end_at": "2030-03-04 20:00:00", "requested_minutes": 120}""")
        ui.addRow("time_edit_requests", """{"id": 1, "kind": "time_edit", "employee_id": 1, "status": "pending", "work_date": "2030-03-05",
            "punches": [{"direction": "out", "at": "2030-03-05 18:05:00"}]}""")
        // requester_id 1 makes this E001's own swap, listed as waiting for the counterpart's
        // answer.
        ui.addRow("swap_requests", """{"id": 1, "kind": "swap", "status": "pending", "requester_id": 1, "counterpart_id": 2,
            "requester_date": "2030-03-10", "counterpart_date": "2030-03-11"}""")
    }
}
