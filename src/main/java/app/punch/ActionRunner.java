package app.punch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Wraps a no-argument action. Every kind runs it once and returns Unit.INSTANCE.
 */
public final /* synthetic */ class ActionRunner extends Lambda implements Function0 {
    public final /* synthetic */ Function0 action;
    public final /* synthetic */ int kind;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Function0 clickAction = this.action;
        int i = this.kind;
        switch (i) {
            case 0:
                clickAction.invoke();
                return unit;
            default:
                clickAction.invoke();
                return unit;
        }
    }

    public ActionRunner(Function0 clickAction, int i) {
        super(0);
        this.kind = i;
        this.action = clickAction;
    }
}
