package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class UnbindEmployeeContinuation extends ContinuationImpl {
    public EmployeeBindingRepository savedRepository;
    public Object result;
    public int resultFlags;
    public final EmployeeBindingRepository this$0;

    public UnbindEmployeeContinuation(EmployeeBindingRepository employeeBindingRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = employeeBindingRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultFlags |= Integer.MIN_VALUE;
        return this.this$0.unbindEmployee(this);
    }
}
