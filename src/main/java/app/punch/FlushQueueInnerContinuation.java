package app.punch;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension result for PunchSyncer.flushQueueInner. The three ints and the map keep its locals
 * across suspension points.
 */
public final class FlushQueueInnerContinuation extends ContinuationImpl {
    public int accepted;
    public int failed;
    public final PunchSyncer owner;
    public int online;
    public Object result;
    public int label;
    public LinkedHashMap map;
    public Object input;
    public PunchSyncer savedOwner;

    public FlushQueueInnerContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption. flushQueueInner is re-entered with only this
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.flushQueueInner(this);
    }
}
