package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UnbindEmployeeContinuation extends ContinuationImpl {
    public EmployeeBindingRepository savedRepository;
    public Object result;
    public int label;
    public final EmployeeBindingRepository repository;

    public UnbindEmployeeContinuation(EmployeeBindingRepository employeeBindingRepository, Continuation continuation) {
        super(continuation);
        this.repository = employeeBindingRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.unbindEmployee(this);
    }
}
