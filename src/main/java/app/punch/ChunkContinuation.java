package app.punch;

import org.json.JSONException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for PunchSyncer.syncQueue. chunk and reader survive between resumptions.
 */
public final class ChunkContinuation extends ContinuationImpl {
    public Object chunk;
    public final PunchSyncer owner;
    public int label;
    public Object input;
    public y3.d_2 reader;

    public ChunkContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws JSONException {
        this.input = obj;
        // The sign bit marks a resumption. syncQueue is re-entered with only this continuation,
        // and JSONException propagates.
        this.label |= Integer.MIN_VALUE;
        return this.owner.syncQueue(this);
    }
}
