package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for PunchSyncer.submitPunch. The fields keep its locals across suspension
 * points.
 */
public final class ActionContinuation extends ContinuationImpl {
    public final PunchSyncer owner2;
    public Object response;
    public int label;
    public Object state;
    public PunchSyncer owner;
    public PunchRejection rejection;
    public Object input;

    public ActionContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner2 = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The sign bit marks a resumption. submitPunch is re-entered with a null first argument,
        // and JSONException propagates to the caller.
        this.label |= Integer.MIN_VALUE;
        return this.owner2.submitPunch(null, this);
    }
}
