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
    public final PunchSyncer owner2;
    public int third;
    public Object state;
    public int label;
    public LinkedHashMap map;
    public Object input;
    public PunchSyncer owner;

    public FlushQueueInnerContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner2 = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        // The sign bit marks a resumption. flushQueueInner is re-entered with only this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner2.flushQueueInner(this);
    }
}
