package app.hr;

import j3.Function0;
import k3.a_2;
import z2.Unit;

/**
 * Every kind opens the app settings screen; kind only selects between identical branches.
 */
public final class ActionRunnable extends a_2 implements Function0 {
    public final int kind;

    public ActionRunnable(int kind, PunchController owner) {
        super(owner);
        this.kind = kind;
    }

    public final void runAction() {
        int kind = this.kind;
        // b holds the owner given to super; the casts assume it is a PunchController, as the
        // constructor requires.
        Object owner = this.b;
        switch (kind) {
            case 0:
                PunchController.openAppSettings((PunchController) owner);
                break;
            case 1:
                PunchController.openAppSettings((PunchController) owner);
                break;
            case 2:
                PunchController.openAppSettings((PunchController) owner);
                break;
            default:
                PunchController.openAppSettings((PunchController) owner);
        }
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                runAction();
                break;
            case 1:
                runAction();
                break;
            case 2:
                runAction();
                break;
            default:
                runAction();
        }
        return unit;
    }
}
