package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Every kind pops the current page.
public final class RefreshAction extends Lambda implements Function0 {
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
        final Unit unit = Unit.INSTANCE;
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
