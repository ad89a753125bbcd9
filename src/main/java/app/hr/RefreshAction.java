package app.hr;

import functions.ClickAction;
import support.LambdaBase;
import z2.h_2;

// Every kind pops the current page.
public final class RefreshAction extends LambdaBase implements ClickAction {
    // the base constructor takes the lambda's arity
    public final int kind;
    public final ScheduleRepository host;
    /**
     * kind has no effect on the result.
     */
    public RefreshAction(ScheduleRepository host, int kind) {
        super(0);
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final Object invoke() {
        AttendanceScreen screen;
        final h_2 unit = h_2.a;
        final ScheduleRepository host = this.host;
        final int kind = this.kind;
        switch (kind) {
        case 0: {
            switch (kind) {
            case 0: {
                // host.host must be an AttendanceScreen, or the cast throws ClassCastException.
                screen = (AttendanceScreen) host.host;
                screen.popPage();
                break;
            }
            default: {
                screen = (AttendanceScreen) host.host;
                screen.popPage();
                break;
            }
            }
            return unit;
        }
        default: {
            switch (kind) {
            case 0: {
                screen = (AttendanceScreen) host.host;
                screen.popPage();
                break;
            }
            default: {
                screen = (AttendanceScreen) host.host;
                screen.popPage();
                break;
            }
            }
            return unit;
        }
        }
    }
}
