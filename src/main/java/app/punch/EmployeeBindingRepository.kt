/*
 * Keeps this device's bound-employee record in the IdentityPrefs preferences in line with the
 * timeclock server. Binding, the current-employee check and unbinding each call the API, then
 * write or clear the local record. Both successful fetch paths write through saveBoundEmployee.
 * Results come back as an Outcome that pairs an optional message with an ok flag.
 */
package app.punch

import app.util.JsonUtil
import org.json.JSONObject

class EmployeeBindingRepository(
    private val config: IdentityPrefs,
    private val api: TimeclockApi
) {

    /**
     * Success is decided by config.hasBoundEmployee() after saving, not by the response alone.
     * Error paths return the API's message or the fixed text.
     */
    suspend fun bindEmployeeByPin(pin: String): Outcome {
        val response = api.postResponse(BIND_PATH, JSONObject().put("pin", pin))
        if (!response.isSuccess) {
            return Outcome(api.errorMessage(response, "ผูกเครื่องกับพนักงานไม่สำเร็จ"), false)
        }
        val employee = response.body?.optJSONObject("employee")
            ?: return Outcome("เซิร์ฟเวอร์ตอบกลับไม่ถูกรูปแบบ — ลองใหม่อีกครั้ง", false)
        saveBoundEmployee(employee)
        val bound = config.hasBoundEmployee()
        return Outcome(
            if (bound) null else "เซิร์ฟเวอร์ไม่ได้บอกว่าเป็นพนักงานคนไหน",
            bound
        )
    }

    // เช็คกับ server ว่าเครื่องนี้ยังผูกกับพนักงานอยู่ไหม (not_bound หรือ 404 = ล้างการผูกในเครื่อง)
    suspend fun fetchCurrentEmployee(): JSONObject? {
        val response = api.fetchResponse(ME_PATH)
        if (!response.isSuccess) {
            // Only not_bound or HTTP 404 clear the local binding; any other failure returns null
            // and keeps it.
            if (response.errorCode == "not_bound" || response.code == 404) {
                config.clearBoundEmployee()
            }
            return null
        }
        val body = response.body ?: return null
        // Takes the nested employee object when there is one, and otherwise treats the whole body
        // as the employee.
        saveBoundEmployee(body.optJSONObject("employee") ?: body)
        return body
    }

    fun saveBoundEmployee(employee: JSONObject) {
        val employeeId = employee.optLong("id", 0L)
        // A missing id reads as 0 through optLong's default, so nothing is written and earlier
        // stored values stay.
        if (employeeId <= 0L) return
        config.prefs.edit().putLong("bound_employee_id", employeeId).apply()
        val name = JsonUtil.optStringOrNull(employee, "name")
            ?: JsonUtil.optStringOrNull(employee, "nickname")
            ?: "พนักงาน #$employeeId"
        config.prefs.edit().putString("bound_employee_name", name).apply()
        val code = JsonUtil.optStringOrNull(employee, "code")
            ?: JsonUtil.optStringOrNull(employee, "employee_code")
        // The Android preferences editor treats a null putString as a removal, so a missing code
        // clears the stored one. The same holds for role and photo.
        config.prefs.edit().putString("bound_employee_code", code).apply()
        val role = listOfNotNull(
            JsonUtil.optStringOrNull(employee, "position"),
            JsonUtil.optStringOrNull(employee, "department")
        ).joinToString(" · ").takeIf { it.isNotBlank() }
        config.prefs.edit().putString("bound_employee_role", role).apply()
        // รูปโปรไฟล์ (ถ้ามี) — เก็บแค่ URL
        val photo = JsonUtil.optStringOrNull(employee, "photo_url")
        config.prefs.edit().putString("bound_employee_photo", photo).apply()
    }

    suspend fun unbindEmployee(): Outcome {
        val response = api.postResponse(UNBIND_PATH, null)
        if (!response.isSuccess) {
            return Outcome(api.errorMessage(response, "ยกเลิกการผูกพนักงานไม่สำเร็จ"), false)
        }
        // The local binding is cleared only after the server accepts the unbind.
        config.clearBoundEmployee()
        return Outcome(null, true)
    }

    private companion object {
        const val BIND_PATH = "/api/hr/device/bind-employee"
        const val UNBIND_PATH = "/api/hr/device/unbind-employee"
        const val ME_PATH = "/api/hr/me"
    }
}
