/*
 * Resumes a suspended bindEmployeeByPin call: invokeSuspend saves the value it was resumed with,
 * sets a flag in resultFlags, then calls bindEmployeeByPin again with null and this continuation.
 */
package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BindEmployeeContinuation extends ContinuationImpl {
    public EmployeeBindingRepository savedRepository;
    public Object result;
    public int resultFlags;
    public final EmployeeBindingRepository repository;

    public BindEmployeeContinuation(EmployeeBindingRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // OR sets only the sign bit and keeps the lower bits as they were.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.repository.bindEmployeeByPin(null, this);
    }
}
