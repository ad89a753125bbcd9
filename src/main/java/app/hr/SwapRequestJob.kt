package app.hr

import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** POST /api/hr/swap-requests — submits a day-off swap request, then shows the outcome in a dialog. */
internal class SwapRequestJob(
    private val repo: ScheduleRepository,
    private val request: JSONObject,
    private val counterpart: Ref.ObjectRef<JSONObject?>,
) {
    suspend fun run() {
        repo.host.showLoading("กำลังส่งคำขอ…")
        val response = repo.hrApi.postResponse("/api/hr/swap-requests", request)
        // This pop removes the loading page. On success the following pop closes the request page
        // as well.
        repo.host.popPage()
        val (title, message) = if (response.isSuccess) {
            repo.host.popPage(); repo.callback()
            // The caller must have set counterpart.element before a successful request, because the
            // !! throws on null.
            val name = ScheduleRepository.displayName(counterpart.element!!)
            "ส่งคำขอแล้ว" to "ตอนนี้รอ $name กดรับก่อน — เมื่อเขากดรับแล้วใบจะไปที่หัวหน้า\n\n🔴 วันหยุดยังไม่เปลี่ยนจนกว่าหัวหน้าจะอนุมัติ อย่าเพิ่งวางแผนวันนั้น"
        } else "ส่งคำขอไม่สำเร็จ" to repo.hrApi.errorMessage(response, "ยื่นขอสลับวันหยุดไม่สำเร็จ")
        ScheduleRepository.showDialog(repo, title, message)
    }
}
