/*
 * Takes a camera photo as a leave-request attachment: it checks camera permission, asking and
 * suspending on the permission callback if needed, then suspends on the camera scanner and stores
 * any non-empty capture in the shared attachment holder before re-rendering the attachment labels.
 */
package app.hr

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun LeaveScreen.attachmentPickCoroutine(attachment: Ref.ObjectRef<AttachmentData?>, attachButton: TextView, attachLine: TextView, attachClear: TextView) {
        // When permission is already granted the prompt is skipped; otherwise the coroutine stays
        // suspended until the callback resumes it with the user's answer.
        val granted = if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) true
            else suspendCancellableCoroutine { cont ->
                leaveDeps.permissions.request(arrayOf(Manifest.permission.CAMERA)) { granted -> cont.resume(granted) }
            }
        if (!granted) {
            showAlert("ยังถ่ายรูปไม่ได้", "แอปยังไม่ได้รับสิทธิ์ใช้กล้อง — เปิดสิทธิ์กล้องให้แอปในตั้งค่า หรือใช้ “เลือกไฟล์ในเครื่อง” แทน")
            return
        }
        // Capture through the camera scanner (1600 px / 1 MB limits) and
        // show the result in the attachment labels.
        val scanned = suspendCoroutineUninterceptedOrReturn<ByteArray?> { CameraScanner(context, host, "ถ่ายรูปเอกสารแนบ ให้เห็นทั้งใบและอ่านตัวหนังสือออก", false, 1600, 1_048_576, "เลือกไฟล์จากเครื่องแทน").awaitScan(it) } ?: return
        // A cancelled scan gives null and an empty capture is ignored too, so in both cases the
        // previous attachment is kept.
        if (scanned.isEmpty()) return
        attachment.element = AttachmentData(scanned, "leave-attachment.jpg")
        LeaveScreen.renderAttachment(attachment, attachButton, attachLine, attachClear)
    }
