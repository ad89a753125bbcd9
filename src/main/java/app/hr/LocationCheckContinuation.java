package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocationCheckContinuation extends ContinuationImpl {
    public Object value;

    public String text;

    public double amount;

    public Object result;

    public int state;

    public final PunchController owner;

    public LocationCheckContinuation(PunchController owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Same resume pattern as BootstrapContinuation: the sign bit is set, the lower state bits
        // are kept, and this object is handed back to runLocationCheck.
        this.state |= Integer.MIN_VALUE;
        return this.owner.runLocationCheck(this);
    }
}
