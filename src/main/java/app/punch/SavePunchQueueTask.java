package app.punch;

/**
 * Stores the serialized punch queue under "punch_queue". The task's result is commit()'s Boolean.
 */
public final class SavePunchQueueTask extends d3.g_2 implements j3.p_2 {
    public final /* synthetic */ String value;
    public final /* synthetic */ PunchSyncer queue;

    public SavePunchQueueTask(PunchSyncer punchSyncer, String value, b3.e_2 continuation) {
        super(continuation);
        this.queue = punchSyncer;
        this.value = value;
    }

    @Override
    public final Object d(Object scope, Object continuation) {
        return ((SavePunchQueueTask) j((r3.v_2) scope, (b3.e_2) continuation)).o(z2.h_2.a);
    }

    @Override
    public final b3.e_2 j(Object scope, b3.e_2 continuation) {
        return new SavePunchQueueTask(this.queue, this.value, continuation);
    }

    @Override
    public final Object o(Object result) {
        a0.f_2.u(result);
        // commit() writes synchronously and returns false when the write fails, so callers can
        // tell the queue was not saved.
        return this.queue.config.prefs.edit().putString("punch_queue", this.value).commit();
    }
}
