/*
 * Receives the result of a document pick as a nullable Uri. When a Uri is present, it launches the
 * attachment load in the screen's lifecycle scope, so invoke returns before the load finishes. The
 * launched job gets the screen, the Uri, the shared attachment holder and the three views it
 * updates. This lambda itself only checks for null and returns the unit value.
 */
package app.hr;

import android.net.Uri;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class DocumentUriHandler extends Lambda implements Function1 {
    public final LeaveScreen screen;

    public final ObjectRef attachmentRef;

    public final TextView attachButton;

    public final TextView attachmentInfo;

    public final TextView removeButton;

    /**
     * super(1) gives the lambda an arity of one, matching its single Uri argument.
     */
    public DocumentUriHandler(LeaveScreen screen, ObjectRef attachmentRef, TextView attachButton, TextView attachmentInfo, TextView removeButton) {
        super(1);
        this.screen = screen;
        this.attachmentRef = attachmentRef;
        this.attachButton = attachButton;
        this.attachmentInfo = attachmentInfo;
        this.removeButton = removeButton;
    }

    @Override
    public final Object invoke(Object value) {
        Uri uri = (Uri) value;
        // A null Uri leaves attachmentRef and the three views untouched. Otherwise UriAttachmentLoader
        // receives the Uri, the shared attachmentRef holder and the three views.
        if (uri != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(screen.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UriAttachmentLoaderKt.uriAttachmentLoader(this.screen, uri, this.attachmentRef, this.attachButton, this.attachmentInfo, this.removeButton, cont));
        }
        return Unit.INSTANCE;
    }
}
