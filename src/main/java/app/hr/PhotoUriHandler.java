package app.hr;

import android.net.Uri;
import android.widget.TextView;

import a0.f_2;
import e3.a_2;
import j3.Function1;
import k3.Lambda;
import k3.ObjectRef;
import z2.Unit;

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
            a_2.l(f_2.k(controller.context), null, new UriAttachmentLoader(this.controller, uri, this.photoRef, this.view1, this.view2, this.view3, null), 3);
        }
        return Unit.INSTANCE;
    }
}
