package app.hr;

import j3.Function0;
import k3.Lambda;
import z2.Unit;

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
