package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

/**
 * Suspension state for PunchSyncer.flushQueue. chunk and reader survive between resumptions.
 */
public final class ChunkContinuation extends ContinuationImpl {
    public Object chunk;
    public final PunchSyncer owner;
    public int label;
    public Object input;
    public Mutex reader;

    public ChunkContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // The sign bit marks a resumption. flushQueue is re-entered with only this continuation,
        // and JSONException propagates.
        this.label |= Integer.MIN_VALUE;
        return this.owner.flushQueue(this);
    }
}
