package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateTimeLambda extends Lambda implements Function0 {
    public final AttendanceScreen screen;

    public final long delayMs;

    /**
     * Defers scheduleRefresh until invoked; delayMs is fixed when the lambda is built, not read
     * at call time.
     */
    public UpdateTimeLambda(AttendanceScreen screen, long delayMs) {
        super(0);
        this.screen = screen;
        this.delayMs = delayMs;
    }

    @Override
    public final Object invoke() {
        screen.scheduleRefresh(delayMs);
        return Unit.INSTANCE;
    }
}
