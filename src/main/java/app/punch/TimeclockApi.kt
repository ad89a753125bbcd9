/*
 * Wraps ApiClient calls so each reply becomes a JsonResponse, and turns failed replies into
 * messages for the user. GET and POST requests run on the IO dispatcher, and parseResponse keeps
 * the status code, an object or array body, and the "error" code. errorMessage checks three things
 * in turn: the server's "message", then fixed text for each known error code, then text for each
 * HTTP status. extractItems pulls the list of records out of either a bare array body or an array
 * stored under a key in an object body.
 */
package app.punch

import app.util.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class TimeclockApi(private val api: ApiClient) {

    /**
     * Only the network call runs on Dispatchers.IO, and parsing happens back on the caller's
     * dispatcher.
     */
    suspend fun fetchResponse(url: String): JsonResponse {
        val res = withContext(Dispatchers.IO) { api.request(url, "GET", null, null) }
        return parseResponse(res)
    }

    /**
     * A null payload is sent as the text of an empty JSON object, so the POST always carries a
     * body.
     */
    suspend fun postResponse(url: String, payload: JSONObject?): JsonResponse {
        return withContext(Dispatchers.IO) { api.request(url, "POST", null, payload?.toString() ?: JSONObject().toString()) }.let { res ->
            // reuse parsing
            parseResponse(res)
        }
    }

    fun errorMessage(response: JsonResponse, fallback: String): String {
        val parsed = response.body?.let { JsonUtil.optStringOrNull(it, "message") }
        // Show the server's own message unless it is empty, too long or a raw system message starting with "The ".
        if (parsed != null && parsed.isNotEmpty() && parsed.length <= 300
            && !parsed.startsWith("The ")
        ) return parsed

        // Codes mapped to null, which includes invalid_request and any unlisted code, fall through
        // to the HTTP status check below.
        when (response.errorCode) {
            "day_locked" -> "วันนั้นอยู่ในงวดเงินเดือนที่ปิดแล้ว แก้ไม่ได้"
            "invalid_pin" -> "PIN ไม่ถูกต้อง — ลองใหม่ ถ้าลืมให้หัวหน้าตั้ง PIN ใหม่ให้"
            "pin_ambiguous" -> "PIN นี้ซ้ำกับพนักงานคนอื่น — ให้หัวหน้าเปลี่ยน PIN ให้ไม่ซ้ำก่อน"
            "note_required" -> "การปฏิเสธต้องระบุเหตุผลเสมอ"
            "insufficient_balance" -> "วันลาคงเหลือไม่พอสำหรับใบนี้"
            "employee_not_resolved" -> "หาพนักงานคนนี้ในสาขาของเครื่องไม่เจอ (ลาออก/ย้ายสาขา?) — ตรวจในระบบหลังร้าน"
            "kiosk_cannot_bind" -> "เครื่องนี้จับคู่ไว้เป็น “จอลงเวลาหน้าร้าน” จึงผูกกับพนักงานคนเดียวไม่ได้ — ต้องขอรหัสจับคู่ของแอปพนักงานจากระบบหลังร้านแล้วเชื่อมต่อใหม่"
            "already_bound" -> "เครื่องนี้ผูกกับพนักงานคนอื่นอยู่แล้ว — กด “เปลี่ยนผู้ใช้” ก่อน"
            "not_bound" -> "เครื่องนี้ยังไม่ได้ผูกกับพนักงาน — ใส่ PIN เพื่อผูกก่อน"
            "no_permission", "forbidden" -> "บัญชีที่ผูกกับเครื่องนี้ไม่มีสิทธิ์อนุมัติ — ให้ผู้ดูแลเพิ่มสิทธิ์ หรือผูกเครื่องกับบัญชีหัวหน้า"
            "not_found" -> "ไม่พบใบนี้ในสาขาของเครื่อง (ถูกยกเลิก หรือเป็นของสาขาอื่น) — กดรีเฟรช"
            "already_decided" -> "ใบนี้ถูกตัดสินไปแล้วโดยคนอื่น — กดรีเฟรชเพื่อดูผลล่าสุด"
            "employee_not_found" -> "หาพนักงานคนนี้ในสาขาของเครื่องไม่เจอ (ลาออก/ย้ายสาขา?) — ตรวจในระบบหลังร้าน"
            "invalid_request" -> null
            else -> null
        }?.let { return it }

        // This is reached only when neither the server message nor the error code gave text, and
        // most branches add detail to the caller's fallback.
        return when (response.code) {
            401 -> "การจับคู่เครื่องหมดอายุ — ไปที่ตั้งค่าแล้วเชื่อมต่อร้านใหม่"
            403 -> "บัญชีนี้ไม่มีสิทธิ์ทำรายการนี้ — ให้ผู้ดูแลระบบเพิ่มสิทธิ์ให้ก่อน"
            404 -> "${fallback} — เซิร์ฟเวอร์ยังไม่มีเมนูนี้ (อัปเดตระบบหลังร้านก่อน)"
            409 -> "${fallback} — มีคนอื่นทำรายการนี้ไปแล้ว กดรีเฟรชเพื่อดูสถานะล่าสุด"
            422 -> {
                // Takes the first message of the first field that the errors object's key iterator
                // yields, so {"errors":{"pin":["too short"]}} gives "too short", while a blank or
                // missing message falls back to the generic text.
                val firstError = response.body?.optJSONObject("errors")?.let { errs ->
                    errs.keys().asSequence().firstOrNull()?.let { k -> errs.optJSONArray(k)?.optString(0) }
                }?.takeIf { it.isNotBlank() }
                firstError ?: "${fallback} — ข้อมูลที่กรอกไม่ผ่านการตรวจ ตรวจแล้วส่งใหม่"
            }
            429 -> "ส่งคำขอถี่เกินไป รอสักครู่แล้วลองใหม่"
            in 500..599 -> "${fallback} — เซิร์ฟเวอร์ขัดข้อง (${response.code}) แจ้งผู้ดูแลระบบพร้อมเวลาที่กด"
            // Status 0 gets a message that includes the client's connectionDetail(0) text.
            0 -> "${fallback} — ต่อเซิร์ฟเวอร์ไม่ได้ (${api.connectionDetail(0)}) ลองใหม่เมื่อเน็ตกลับมา"
            else -> "${fallback} (HTTP ${response.code})"
        }
    }

    private fun parseResponse(res: ApiResponse): JsonResponse {
        // The first character picks the parser, so an object body never fills array and an array
        // body never fills json, and malformed JSON leaves both null instead of throwing.
        val body = res.body.trim()
        val json = if (body.startsWith("{")) runCatching { JSONObject(body) }.getOrNull() else null
        val array = if (body.startsWith("[")) runCatching { JSONArray(body) }.getOrNull() else null
        // The error code is read only from an object body, because array bodies carry none.
        val error = json?.let { JsonUtil.optStringOrNull(it, "error") }
        return JsonResponse(res.code, json, array, error)
    }

    /**
     * Delegates to the companion version, so code without an instance can use the same lookup.
     */
    fun extractItems(res: JsonResponse, vararg keys: String) = Companion.extractItems(res, *keys)

    companion object {
        fun extractItems(res: JsonResponse, vararg keys: String): List<JSONObject> {
            // A top-level array body is returned before any key is checked.
            if (res.array != null) return JsonUtil.toList(res.array)
            val json = res.body ?: return emptyList()
            val keyList = keys.takeIf { it.isNotEmpty() }?.asList()?.toMutableList() ?: mutableListOf()
            val fallbackKeys = listOf("data", "items", "rows")
            // Caller's keys are tried first, then the common list keys.
            val merged = keyList + fallbackKeys
            // The first key whose value is an array is returned and keys holding other values are
            // skipped, so {"data":{},"rows":[…]} yields the rows, and no match gives an empty
            // list.
            for (key in merged) {
                val arr = json.optJSONArray(key)
                if (arr != null) return JsonUtil.toList(arr)
            }
            return emptyList()
        }
    }
}
