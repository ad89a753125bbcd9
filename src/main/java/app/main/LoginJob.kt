/*
 * Posts the employee code, PIN and device details to the staff login endpoint on the IO
 * dispatcher, then handles the reply back on the caller's context. Failed replies become a login
 * message. A successful reply must be JSON carrying a non-blank api_token before the server URL is
 * settled. Only then are the reset, the pairing result and the main screen build done. The login
 * button is released from its busy state before any outcome is shown.
 */
package app.main

import com.zunhr.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Sends the employee login and handles the reply: shows a message for each failure,
 * otherwise stores the server and token and opens the main screen.
 */
internal suspend fun loginJob(activity: MainActivity, code: String, pin: String, serverUrl: String) {
    val payload = JSONObject()
        .put("employee_code", code)
        .put("pin", pin)
        .put("app_key", "hr_staff")
    val storedDeviceUuid = activity.prefs.deviceUuid
    // The device_uuid field is sent only once one has been stored, so a first login omits it.
    if (storedDeviceUuid != null) payload.put("device_uuid", storedDeviceUuid)
    val body = payload.put("device_name", activity.prefs.deviceName).put("app_version", MainActivity.APP_VERSION).toString()

    val response = withContext(Dispatchers.IO) {
        activity.api.post("$serverUrl/api/hr/staff/login", body)
    }
    activity.setLoginButtonBusy(false)

    // A body that does not parse as a JSON object gives null instead of throwing. Failures still
    // get status-based messages, and a success with null here is rejected below.
    val json = try {
        JSONObject(response.body)
    } catch (e: Throwable) {
        null
    }

    if (!response.isSuccessful) {
        val error = json?.optString("error")
        val status = response.code
        val message = json
            ?.optString("message")
            ?.takeUnless { it.isBlank() || it == "null" || it.startsWith("The ") }
        if (message != null && status == 403) {
            activity.showLoginError(message)
            return
        }
        // Branches are tried in order, so an earlier error code outranks a later status; for
        // example, status 404 with error too_many_attempts shows the wait-and-retry text. Status 0
        // is treated as no connection.
        val errorText = when {
            error == "invalid_credentials" || status == 401 ->
                "รหัสพนักงานหรือ PIN ไม่ถูกต้อง — ถ้าลืม PIN ให้หัวหน้าตั้งใหม่ให้"
            error == "too_many_attempts" || status == 429 ->
                "ลองผิดหลายครั้งเกินไป — รอสักครู่แล้วลองใหม่ (ระบบล็อกชั่วคราวเพื่อกันคนเดา PIN)"
            error == "feature_not_enabled" ->
                "ร้านนี้ยังไม่ได้เปิดใช้งาน Zun HR — ติดต่อผู้ดูแลระบบของร้าน"
            error == "app_key_not_self_registrable" ->
                "แอปรุ่นนี้ตั้งเครื่องเองไม่ได้ — ขอรหัสจับคู่จากผู้ดูแลแล้วใช้ปุ่มขั้นสูง"
            status == 404 ->
                "ไม่พบระบบของร้านนี้ที่ ${activity.readServerUrl()} — ตรวจชื่อร้านอีกครั้ง (ถ้าชื่อถูกแล้ว แปลว่าระบบหลังร้านยังไม่ได้อัปเดต ให้แจ้งผู้ดูแล)"
            status == 0 ->
                "ต่อเซิร์ฟเวอร์ของร้านไม่ได้ (${activity.api.connectionDetail(0)}) — ตรวจชื่อร้านและสัญญาณอินเทอร์เน็ต แล้วลองใหม่"
            status in 500..599 ->
                "เซิร์ฟเวอร์ของร้านขัดข้อง ($status) — แจ้งผู้ดูแลพร้อมเวลาที่กด"
            else ->
                "เข้าใช้งานไม่สำเร็จ (HTTP $status)"
        }
        activity.showLoginError(errorText)
        return
    }
    if (json == null) {
        activity.showLoginError("เซิร์ฟเวอร์ตอบกลับไม่ถูกรูปแบบ — แจ้งผู้ดูแลระบบ")
        return
    }
    val apiToken = json.optString("api_token").orEmpty()
    if (apiToken.isBlank()) {
        activity.showLoginError("เซิร์ฟเวอร์ไม่ได้ให้สิทธิ์เข้าใช้งานกลับมา — แจ้งผู้ดูแลระบบ")
        return
    }

    // The server may hand back its own URL; otherwise keep the one that was entered.
    val apiServerUrl = json.optString("server_url").takeIf { it.isNotBlank() } ?: serverUrl
    // The server URL from the reply is used here, so any reset compares against that URL rather
    // than the one typed in.
    MainActivity.resetIfSameServer(activity, apiServerUrl)
    MainActivity.applyPairingResult(activity, json, apiServerUrl, apiToken)
    activity.buildMainScreen()
}
