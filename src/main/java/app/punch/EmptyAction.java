/*
 * Supplies a Function0 whose invoke has no effect, for callers that require a callback.
 */
package app.punch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * No-argument action that does nothing and returns Unit.INSTANCE.
 */
public final class EmptyAction extends Lambda implements Function0 {
    /**
     * It holds no fields, so one shared instance serves every caller.
     */
    public static final EmptyAction INSTANCE = new EmptyAction();

    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }

    public EmptyAction() {
        super(0);
    }
}
