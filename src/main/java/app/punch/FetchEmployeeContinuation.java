/*
 * Suspension state for EmployeeBindingRepository.fetchCurrentEmployee: on resume it keeps the
 * resumed value and re-enters that method with itself as the only argument.
 */
package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchEmployeeContinuation extends ContinuationImpl {
    public EmployeeBindingRepository savedRepository;
    public Object result;
    public int resultFlags;
    public final EmployeeBindingRepository repository;

    public FetchEmployeeContinuation(EmployeeBindingRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of resultFlags, marking the call as a resume rather than a first call.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.repository.fetchCurrentEmployee(this);
    }
}
