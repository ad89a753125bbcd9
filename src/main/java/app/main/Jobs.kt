package app.main

import androidx.appcompat.app.AlertDialog
import app.punch.ApiResponse
import com.zunhr.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONObject
import java.io.File
import java.net.URL

/**
 * Claims this device at [serverUrl] with an admin's pairing code or a join link's token, stores the
 * answer and opens the main screen. Returns the message to show when the claim fails, else null.
 */
private suspend fun claimDevice(activity: MainActivity, serverUrl: String, token: String): String? {
    // Runs the request lambda the way compiled Kotlin runs a suspend lambda, as UriAttachmentLoader does.
    val response = withContext(Dispatchers.IO) {
        suspendCoroutineUninterceptedOrReturn<Any?> { ClaimDeviceRequest(activity, serverUrl, token, null).invoke(this, it) } as ApiResponse
    }
    val json = runCatching { JSONObject(response.body) }.getOrNull()
    if (!response.isSuccessful) {
        return when {
            response.code == 0 -> "ต่อเซิร์ฟเวอร์ไม่ได้ (${activity.api.connectionDetail(0)})"
            json?.optString("error") == "invalid_token" || response.code == 404 || response.code == 410 ->
                "รหัสจับคู่ไม่ถูกต้องหรือหมดอายุ — ขอรหัสใหม่จากผู้ดูแล"
            else -> "จับคู่เครื่องไม่สำเร็จ (HTTP ${response.code})"
        }
    }
    val apiToken = json?.optString("api_token").orEmpty()
    if (apiToken.isBlank()) return "เซิร์ฟเวอร์ไม่ได้ให้สิทธิ์เข้าใช้งานกลับมา — แจ้งผู้ดูแลระบบ"
    val server = json!!.optString("server_url").takeIf { it.isNotBlank() } ?: serverUrl
    MainActivity.resetIfSameServer(activity, server)
    MainActivity.applyPairingResult(activity, json, server, apiToken)
    activity.buildMainScreen()
    return null
}

/** Pairs with an admin's pairing code (6 characters through the default server, or 8-10 with a server). */
suspend fun pairDevice(activity: MainActivity, code: String, serverUrl: String) {
    val error = claimDevice(activity, serverUrl, code)
    activity.setPairingBusy(false)
    if (error != null) activity.showToast(error)
}

/** Joins the shop of a scanned join link, once the user has confirmed it. */
suspend fun joinShop(activity: MainActivity, token: String, serverUrl: String) {
    val error = claimDevice(activity, serverUrl, token)
    activity.setLoginBusy(false)
    if (error != null) activity.showLoginError(error)
}

/** Sends the punches still queued on this device now, and tells how it went. */
suspend fun sendQueuedPunches(activity: MainActivity) {
    val result = activity.pendingStore.flushQueue()
    activity.showToast(
        if (result.online) "ส่งแล้ว ${result.accepted} รายการ · ถูกปฏิเสธ ${result.rejected} · ค้าง ${result.remaining}"
        else "ยังส่งไม่ได้ — ค้าง ${result.remaining} รายการ (${activity.api.connectionDetail(activity.api.lastCode)})",
    )
    activity.buildLoginScreen()
}

/** True when [version] is newer than [current], their dot-separated parts compared as numbers (0.10.0 after 0.9.0). */
private fun isNewerVersion(version: String, current: String): Boolean {
    val theirs = version.split('.').map { it.trim().toIntOrNull() ?: 0 }
    val ours = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(theirs.size, ours.size)) {
        val diff = theirs.getOrElse(i) { 0 } - ours.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    return false
}

/** Checks the server for a newer app, downloads it and offers to install it. */
suspend fun checkForUpdate(activity: MainActivity) {
    val prefs = activity.prefs
    val server = prefs.host.ifEmpty { prefs.centralUrl }
    val response = withContext(Dispatchers.IO) { activity.api.request("$server/api/hr/app/latest?app_key=hr_staff", "GET", null, null) }
    val json = runCatching { JSONObject(response.body) }.getOrNull()
    if (!response.isSuccessful || json == null) {
        activity.showToast("ตรวจหาอัปเดตไม่ได้ (HTTP ${response.code})")
        return
    }
    val version = json.optString("version")
    if (!isNewerVersion(version, MainActivity.APP_VERSION)) {
        activity.showToast("แอปเป็นรุ่นล่าสุดแล้ว (${MainActivity.APP_VERSION})")
        return
    }
    val url = json.optString("url").let { if (it.startsWith("/")) server + it else it }
    val file = File(activity.cacheDir, "hr_staff-$version.apk")
    val downloaded = withContext(Dispatchers.IO) {
        runCatching { URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } } }.isSuccess
    }
    if (!downloaded) {
        activity.showToast("ดาวน์โหลดรุ่น $version ไม่สำเร็จ")
        return
    }
    AlertDialog.Builder(activity)
        .setTitle("มีแอปรุ่นใหม่ $version")
        .setMessage("ติดตั้งแทนรุ่น ${MainActivity.APP_VERSION}")
        .setPositiveButton("ติดตั้ง", DialogAction(activity, 1, file))
        .setNegativeButton("ไว้ก่อน", null)
        .show()
}
