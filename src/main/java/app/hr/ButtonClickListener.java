package app.hr;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

// kind 0 pops the page, any other kind shows the app info.
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final AttendanceScreen host;
    /**
     * Only kind 0 pops the page. Every other value, negatives included, shows the app info.
     */
    public ButtonClickListener(AttendanceScreen host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
        case 0: {
            // host is checked on click rather than at construction.
            Intrinsics.checkNotNullParameter(host, "this$0");
            host.popPage();
            return;
        }
        default: {
            Intrinsics.checkNotNullParameter(host, "this$0");
            host.showAppInfo();
            return;
        }
        }
    }
}
