/*
 * Resumption record for PunchController.bootstrap. invokeSuspend stores the resumed value in
 * result, sets the sign bit of state while keeping its lower bits, and then hands this object back
 * to bootstrap.
 */
package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BootstrapContinuation extends ContinuationImpl {
    public Object result;

    public PunchController location;

    public int state;

    public final PunchController owner;

    public BootstrapContinuation(PunchController owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        return this.owner.bootstrap(this);
    }
}
