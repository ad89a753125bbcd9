package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Eight shared Function0 instances that do nothing and return Unit. The constructor ignores its
 * kind argument, so all eight behave the same and differ only by identity.
 */
public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE_0 = new NoOpAction(0);
    public static final NoOpAction INSTANCE_1 = new NoOpAction(1);
    public static final NoOpAction INSTANCE_2 = new NoOpAction(2);
    public static final NoOpAction INSTANCE_3 = new NoOpAction(3);
    public static final NoOpAction INSTANCE_4 = new NoOpAction(4);
    public static final NoOpAction INSTANCE_5 = new NoOpAction(5);
    public static final NoOpAction INSTANCE_6 = new NoOpAction(6);
    public static final NoOpAction INSTANCE_7 = new NoOpAction(7);

    public NoOpAction(int kind) {
        super(0);
    }

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
