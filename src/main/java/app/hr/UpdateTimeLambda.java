package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class UpdateTimeLambda extends Lambda implements Function0 {
    public final AttendanceScreen service;

    public final long timestamp;

    /**
     * Defers scheduleRefresh until invoked; timestamp is fixed when the lambda is built, not read
     * at call time.
     */
    public UpdateTimeLambda(AttendanceScreen service, long timestamp) {
        super(0);
        this.service = service;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke() {
        service.scheduleRefresh(timestamp);
        return Unit.INSTANCE;
    }
}
