/*
 * Coroutine body that saves a queue string under punch_queue in the preferences of PunchSyncer's
 * config. invoke builds a fresh copy through create and runs it at once; there is no suspension
 * point, so it finishes in one step.
 */
package app.punch;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SavePunchQueueTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String value;
    public final PunchSyncer queue;

    public SavePunchQueueTask(PunchSyncer punchSyncer, String value, Continuation continuation) {
        super(2, continuation);
        this.queue = punchSyncer;
        this.value = value;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SavePunchQueueTask) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new SavePunchQueueTask(this.queue, this.value, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine is resumed with a failure, before anything is written.
        ResultKt.throwOnFailure(result);
        // commit writes synchronously, and its boolean result becomes the coroutine's value.
        return this.queue.config.prefs.edit().putString("punch_queue", this.value).commit();
    }
}
