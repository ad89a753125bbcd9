package app.punch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Wraps a no-argument action: runs it once and returns Unit.INSTANCE.
 */
public final class ActionRunner extends Lambda implements Function0 {
    public final Function0 action;

    @Override
    public final Object invoke() {
        this.action.invoke();
        return Unit.INSTANCE;
    }

    public ActionRunner(Function0 action) {
        super(0);
        this.action = action;
    }
}
