/*
 * Keeps a suspended ScheduleRepository.fetchSchedule call: label holds its resume point and result
 * holds the value it resumes with. invokeSuspend stores that value, sets label's sign bit and
 * calls fetchSchedule again with this same object.
 */
package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation of {@link ScheduleRepository#fetchSchedule}. */
public final class FetchScheduleContinuation extends ContinuationImpl {
    public ScheduleRepository next;
    public Object result;
    public int label;
    public final ScheduleRepository owner;

    public FetchScheduleContinuation(final ScheduleRepository owner, final Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        return ScheduleRepository.fetchSchedule(owner, this);
    }
}
