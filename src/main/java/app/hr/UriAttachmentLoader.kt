/*
 * Loads a picked file into the leave attachment holder: it shows a loading page, runs
 * AttachmentLoader on the IO dispatcher, pops the page, then stores and renders a FileOk result or
 * alerts with a FailResult's message.
 */
package app.hr

import android.net.Uri
import android.widget.TextView
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LeaveScreen.uriAttachmentLoader(uri: Uri, attachment: Ref.ObjectRef<AttachmentData?>, attachButton: TextView, attachmentInfo: TextView, removeButton: TextView) {
        // Loading spinner while we read the picked file.
        host.showLoading("กำลังเตรียมไฟล์แนบ…")
        // Runs off the main thread.
        val loaded = withContext(Dispatchers.IO) {
            suspendCoroutineUninterceptedOrReturn<Any?> { AttachmentLoader(context, uri, null).invoke(this, it) }
        }
        host.popPage()
        // A result that is neither FileOk nor FailResult falls through silently, leaving the
        // previous attachment in place.
        when (loaded) {
            is FileOk -> {
                attachment.element = loaded.file
                LeaveScreen.renderAttachment(attachment, attachButton, attachmentInfo, removeButton)
            }
            is FailResult -> showAlert("แนบไฟล์นี้ไม่ได้", loaded.message)
        }
    }
