/*
 * Keeps the coroutine progress of PunchSyncer.submitPunch in label and the value it resumes with
 * in result.
 */
package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension result for PunchSyncer.submitPunch. The fields keep its locals across suspension
 * points.
 */
public final class SubmitPunchContinuation extends ContinuationImpl {
    public final PunchSyncer owner;
    public Object response;
    public int label;
    public Object result;
    public PunchSyncer savedOwner;
    public PunchRejection rejection;
    public Object input;

    public SubmitPunchContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption; submitPunch is re-entered with a null first
        // argument and only this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.submitPunch(null, this);
    }
}
