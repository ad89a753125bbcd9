package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BindEmployeeContinuation extends ContinuationImpl {
    public EmployeeBindingRepository savedRepository;
    public Object result;
    public int resultFlags;
    public final EmployeeBindingRepository this$0;

    public BindEmployeeContinuation(EmployeeBindingRepository employeeBindingRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = employeeBindingRepository;
    }

    /**
     * Stores the resumed value and sets the top bit of resultFlags, then re-enters
     * bindEmployeeByPin with this object. The first argument is null on this path.
     */
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resultFlags |= Integer.MIN_VALUE;
        return this.this$0.bindEmployeeByPin(null, this);
    }
}
