package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

/**
 * Suspension state for PunchSyncer.flushQueue. chunk and mutex survive between resumptions.
 */
public final class FlushQueueContinuation extends ContinuationImpl {
    public Object chunk;
    public final PunchSyncer owner;
    public int label;
    public Object result;
    public Mutex mutex;

    public FlushQueueContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption. flushQueue is re-entered with only this continuation,
        // and JSONException propagates.
        this.label |= Integer.MIN_VALUE;
        return this.owner.flushQueue(this);
    }
}
