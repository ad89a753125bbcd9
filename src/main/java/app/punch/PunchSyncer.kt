package app.punch

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Owns the `punch_queue` preference: enqueues punches, sends them to the server and removes
 * the entries the server has answered for.
 *
 *  • [submitPunch] enqueues the raw JSON first, sends a payload copy to `/api/hr/punch`, and
 *    drops the entry on any 2xx response. A 422, or a 401 whose reason is one of
 *    [PERMANENT_OFFLINE_ERRORS], is recorded as a Thai rejection and the entry is dropped as
 *    well; any other error leaves the entry queued.
 *  • [flushQueue] sends queued entries in batches to `/api/hr/punch/batch`. On a parseable 2xx
 *    it saves rejection rows first, then removes exactly the client_uuids the server gave a
 *    known status for. A 4xx that is not retryable and not 401/403 drops the whole batch and
 *    records one rejection per entry with reason `http_<status>`. Any other outcome stops the
 *    flush and leaves the queue intact.
 */
class PunchSyncer(
    @JvmField val config: IdentityPrefs,
    private val clock: ClockAnchor,
    private val api: ApiClient,
    private val rejections: PunchRejectionLog,
) {
    private val submitMutex = Mutex()
    private val flushMutex = Mutex()

    suspend fun submitPunch(punch: JSONObject): SingleResult {
        val uuid = punch.optString("client_uuid")
        // Enqueue before sending.
        submitMutex.withLock {
            // The punch is persisted before the network call, so if the request or the process
            // dies, the entry is still there for flushQueue.
            val queue = loadQueue()
            queue.put(punch)
            withContext(Dispatchers.IO) { savePunchQueueTask(this@PunchSyncer, queue.toString()) }
        }
        val payload = toPayload(punch).toString()
        // Send the payload copy.
        val resp = withContext(Dispatchers.IO) {
            retryingRequest(api, "/api/hr/punch", "POST", payload)
        }
        val json = runCatching { JSONObject(resp.body) }.getOrNull()

        if (!resp.isSuccessful()) {
            // A 422, or a 401 with a permanent reason, is a final rejection: record it and
            // drop the entry. Any other error leaves the entry queued.
            val reason = json?.optString("reason")?.takeIf { it.isNotBlank() && it != "null" }
                ?: json?.optString("error")?.takeIf { it.isNotBlank() && it != "null" }
            // 422 is always final. 401 is final only with a listed reason. Any other 401, such as
            // one with no reason, stays queued.
            val deterministic = resp.code == 422 ||
                (resp.code == 401 && reason in PERMANENT_OFFLINE_ERRORS)
            if (!deterministic) {
                return SingleResult(false, false, null, null, queueDepth(), resp.code)
            }
            val rejection = buildRejection(reason ?: "rejected", json?.optString("message")?.takeIf { it.isNotBlank() && it != "null" }, punch)
            rejections.saveRejections(listOf(rejection))
            dropQueuedEntries(setOf(uuid))
            return SingleResult(true, false, json, rejection, queueDepth(), resp.code)
        }

        // Any 2xx drops the entry, whether or not the body parses.
        dropQueuedEntries(setOf(uuid))
        return SingleResult(true, true, json, null, queueDepth(), resp.code)
    }

    /**
     * Sends queued entries oldest-first in batches until the queue is empty or a batch is not
     * confirmed. `accepted` counts entries removed with a non-rejected status; `failed` counts
     * rejected and dropped poison entries.
     */
    suspend fun flushQueue(): FlushResult = flushMutex.withLock { flushQueueInner() }

    suspend fun flushQueueInner(): FlushResult {
        var accepted = 0
        var failed = 0
        var online = true
        while (true) {
            // Build one batch from the head of the queue under the queue lock, capped by
            // item count and serialized size.
            val batch: List<JSONObject>
            // The queue lock is held only to read the head and later to drop entries, not during
            // the request, so submitPunch can enqueue while a batch is in flight.
            submitMutex.withLock {
                val queue = loadQueue()
                batch = ArrayList<JSONObject>().apply {
                    var bytes = 0
                    for (i in 0 until minOf(queue.length(), 50)) {
                        val obj = queue.optJSONObject(i) ?: continue
                        val len = obj.toString().length
                        // The first entry is always taken, even if it alone is over 1_500_000
                        // chars, so an oversized entry is sent by itself instead of leaving the
                        // batch empty and ending the flush.
                        if (isNotEmpty() && bytes + len > 1_500_000) break
                        add(obj)
                        bytes += len
                    }
                }
            }
            if (batch.isEmpty()) break

            val punchesArr = JSONArray()
            for (punch in batch) punchesArr.put(toPayload(punch))
            val payload = JSONObject().put("punches", punchesArr).toString()
            // If two entries share a client_uuid, the later one wins here.
            val byUuid = batch.associateBy { it.optString("client_uuid") }

            val response = withContext(Dispatchers.IO) {
                retryingRequest(api, "/api/hr/punch/batch", "POST", payload)
            }
            if (response.isSuccessful()) {
                // Non-JSON bodies throw inside parseBatch and become null here, the same as a body
                // with no result array.
                val statuses = runCatching { parseBatch(response.body) }.getOrNull()
                if (statuses == null) {
                    // No per-punch statuses could be read: keep the whole batch queued and stop.
                    config.recordRecoverableError("punch_batch", "unparseable 2xx body")
                    online = false
                    break
                }
                val deletable = mutableSetOf<String>()
                val rejected = mutableListOf<PunchRejection>()
                for ((uuid, outcome) in statuses) {
                    val (status, reason, message) = outcome
                    when (status) {
                        "accepted", "created", "ok" -> deletable.add(uuid)
                        "duplicate" -> deletable.add(uuid)
                        "rejected" -> {
                            deletable.add(uuid)
                            byUuid[uuid]?.let {
                                rejected.add(buildRejection(reason ?: "rejected", message, it))
                            }
                        }
                        // "error" and unknown statuses stay queued.
                        else -> Unit
                    }
                }
                // Reached when every status is "error" or unknown. Looping would resend the same
                // head of the queue.
                if (deletable.isEmpty()) {
                    // Nothing confirmed: stop instead of resending the same batch.
                    online = false
                    break
                }
                // Rejection rows are saved before the queue entries are removed.
                rejections.saveRejections(rejected)
                // rejected holds only rejected uuids found in this batch. Example: 5 deletable
                // with 2 rejected adds 3 to accepted and 2 to failed.
                accepted += deletable.size - rejected.size
                failed += rejected.size
                dropQueuedEntries(deletable)
                continue
            }
            // A 4xx that is not retryable and not 401/403 would fail the same way again:
            // drop this batch by client_uuid and record one Thai rejection per entry with
            // reason http_<status>, then continue draining.
            if (response.code in 400..499 && response.code !in HttpRetry.RETRY_STATUS_CODES &&
                response.code != 401 && response.code != 403) {
                // Entries with a blank client_uuid cannot be matched by dropQueuedEntries, so only
                // non-blank uuids are dropped and counted.
                val uuids = batch.mapNotNull { it.optString("client_uuid").takeIf(String::isNotBlank) }.toSet()
                config.recordRecoverableError("punch_batch",
                    "dropped ${uuids.size} poison entries on HTTP ${response.code}")
                // A rejection row is built for every entry in the batch, including ones with a
                // blank client_uuid.
                rejections.saveRejections(batch.map { buildRejection("http_${response.code}", null, it) })
                dropQueuedEntries(uuids)
                failed += uuids.size
                continue
            }
            online = false // transport / other errors: whole queue stays intact
            break
        }
        // Report the remaining queue depth; nothing is removed here.
        return FlushResult(accepted, failed, queueDepth(), online)
    }

    /**
     * Remove the punch_queue entries whose client_uuid is in [uuids], under the queue lock.
     */
    suspend fun dropQueuedEntries(uuids: Set<String>) = submitMutex.withLock {
        val current = loadQueue()
        val kept = JSONArray()
        for (i in 0 until current.length()) {
            val obj = current.optJSONObject(i) ?: continue
            // optString gives "" for a missing client_uuid, so "" in uuids matches every entry
            // that has no client_uuid.
            if (obj.optString("client_uuid") !in uuids) kept.put(obj)
        }
        withContext(Dispatchers.IO) { savePunchQueueTask(this@PunchSyncer, kept.toString()) }
    }

    /** Load punch_queue; corrupt JSON is logged and the stored queue is dropped. */
    fun loadQueue(): JSONArray = runCatching {
        JSONArray(config.prefs.getString("punch_queue", "[]"))
    }.getOrElse {
        // Only the exception class is logged, not the stored text.
        config.recordRecoverableError("queue", "corrupt json dropped: ${it.javaClass.simpleName}")
        config.prefs.edit().remove("punch_queue").apply()
        JSONArray()
    }

    /**
     * Falls back to 0 if reading the queue throws.
     */
    fun queueDepth(): Int = runCatching { loadQueue().length() }.getOrDefault(0)

    /**
     * The wire copy of a queued/sent punch: `offline` is recomputed from the elapsed-realtime
     * stamp (a missing stamp, a negative age or an age of 15 s or more counts as offline), and
     * the local-only `_queued_elapsed_ms`, `_punched_epoch_ms` and `_who` keys are removed.
     */
    fun toPayload(punch: JSONObject): JSONObject {
        // The string round-trip makes a separate object, so the removals below never touch the
        // queued entry.
        val payload = JSONObject(punch.toString())
        val queuedAt = payload.optLong("_queued_elapsed_ms", -1L)
        // A missing stamp counts as infinitely old. Example: queued at 10_000 ms and sent at
        // 22_000 ms gives an age of 12_000, so not offline. Sent at 30_000 ms gives 20_000, so
        // offline. elapsedRealtime restarts at boot, so a stamp from before a reboot can give a
        // negative age, which also counts as offline.
        val ageMs = if (queuedAt < 0L) Long.MAX_VALUE else SystemClock.elapsedRealtime() - queuedAt
        payload.put("offline", ageMs < 0 || ageMs >= 15_000L)
        payload.remove("_queued_elapsed_ms")
        payload.remove("_punched_epoch_ms")
        payload.remove("_who")
        return payload
    }

    /**
     * A missing _who gets a Thai placeholder label, and a missing _punched_epoch_ms becomes 0.
     */
    fun buildRejection(reason: String, message: String?, punch: JSONObject): PunchRejection =
        PunchRejection(
            punch.optString("client_uuid"),
            punch.optString("_who").takeIf { it.isNotBlank() } ?: "ไม่ทราบชื่อ (ตอกตอนออฟไลน์)",
            punch.optString("direction").takeIf { it.isNotBlank() },
            punch.optLong("_punched_epoch_ms", 0),
            reason,
            clock.currentTime().epochMs,
            message,
        )

    /**
     * Parse the batch 2xx body into client_uuid → (status, reason, message). Accepts a
     * top-level array or an object with `results`/`punches`/`data`; a blank status counts as
     * `created`, and entries without a client_uuid are skipped.
     *
     * Returns null when no such array is present.
     */
    private fun parseBatch(body: String): List<Pair<String, Triple<String, String?, String?>>>? {
        val trimmed = body.trim()
        // Any body not starting with "[" is parsed as an object. The first of results, punches or
        // data that is present is used.
        val arr = if (trimmed.startsWith("[")) JSONArray(trimmed)
                  else JSONObject(trimmed).let { it.optJSONArray("results") ?: it.optJSONArray("punches") ?: it.optJSONArray("data") }
            ?: return null
        val out = mutableListOf<Pair<String, Triple<String, String?, String?>>>()
        for (i in 0 until arr.length()) {
            val entry = arr.optJSONObject(i) ?: continue
            val uuid = entry.optString("client_uuid").takeIf { it.isNotBlank() } ?: continue
            val status = Triple(
                entry.optString("status").ifBlank { "created" },
                entry.optString("reason").takeIf { it.isNotBlank() && it != "null" },
                entry.optString("message").takeIf { it.isNotBlank() && it != "null" },
            )
            out.add(uuid to status)
        }
        return out
    }

    companion object {
        /** Reasons that make a 401 on a single punch a final rejection. */
        @JvmField
        val PERMANENT_OFFLINE_ERRORS: Set<String> = setOf(
            "invalid_qr", "invalid_pin", "pin_ambiguous",
            "employee_not_found", "employee_not_resolved", "session_expired",
        )

        /** ISO-8601 timestamps with milliseconds, in UTC. */
        @JvmField
        val UTC_TIMESTAMP_FORMAT: SimpleDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).apply {
                // SimpleDateFormat keeps mutable state, so callers sharing this instance across
                // threads must synchronize.
                timeZone = TimeZone.getTimeZone("UTC")
            }
    }
}

private suspend fun CoroutineScope.savePunchQueueTask(syncer: PunchSyncer, value: String): Boolean =
    suspendCoroutineUninterceptedOrReturn { SavePunchQueueTask(syncer, value, null).invoke(this, it) }

private suspend fun CoroutineScope.retryingRequest(api: ApiClient, path: String, method: String, body: String?): ApiResponse =
    suspendCoroutineUninterceptedOrReturn { RetryingRequest(api, path, method, body, null).invoke(this, it) }
