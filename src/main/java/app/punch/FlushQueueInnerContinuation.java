package app.punch;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for PunchSyncer.flushQueueInner. The three ints and the map keep its locals
 * across suspension points.
 */
public final class FlushQueueInnerContinuation extends ContinuationImpl {
    public int first;
    public int second;
    public final PunchSyncer syncer;
    public int third;
    public Object state;
    public int label;
    public LinkedHashMap map;
    public Object input;
    public PunchSyncer savedSyncer;

    public FlushQueueInnerContinuation(PunchSyncer syncer, Continuation continuation) {
        super(continuation);
        this.syncer = syncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The sign bit marks a resumption. flushQueueInner is re-entered with only this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.syncer.flushQueueInner(this);
    }
}
