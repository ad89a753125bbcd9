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

public final class PhotoUriHandler extends Lambda implements Function1 {
    public final LeaveScreen controller;

    public final ObjectRef photoRef;

    public final TextView view1;

    public final TextView view2;

    public final TextView view3;

    public PhotoUriHandler(LeaveScreen controller, ObjectRef photoRef, TextView view1, TextView view2, TextView view3) {
        super(1);
        this.controller = controller;
        this.photoRef = photoRef;
        this.view1 = view1;
        this.view2 = view2;
        this.view3 = view3;
    }

    @Override
    public final Object invoke(Object value) {
        Uri uri = (Uri) value;
        // A null Uri leaves photoRef and the three views untouched. Otherwise UriAttachmentLoader
        // receives the Uri, the shared photoRef holder and the three views.
        if (uri != null) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(controller.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> UriAttachmentLoaderKt.uriAttachmentLoader(this.controller, uri, this.photoRef, this.view1, this.view2, this.view3, cont));
        }
        return Unit.INSTANCE;
    }
}
