package app.punch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument action that does nothing and returns Unit.INSTANCE.
 */
public final class StepAction extends Lambda implements Function0 {
    public static final StepAction TWO;
    public static final StepAction ONE;
    public static final StepAction ZERO = new StepAction(0);

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    static {
        TWO = new StepAction(2);
        ONE = new StepAction(1);
    }

    public StepAction(int i) {
        super(0);
    }
}
