package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Bound function reference that opens the app settings screen through
 * PunchController.openAppSettings. invoke calls runAction, which passes the stored receiver to
 * that method, and every kind value takes the same path.
 */
public final class OpenAppSettingsAction extends FunctionReferenceImpl implements Function0 {
    public final int kind;

    public OpenAppSettingsAction(int kind, PunchController owner) {
        // The owner goes to super as the bound receiver rather than into a field here; runAction
        // reads it back from there.
        super(0, owner, PunchController.class, "openAppSettings", "openAppSettings()V", 0);
        this.kind = kind;
    }

    public final void runAction() {
        int kind = this.kind;
        // receiver holds the owner given to super; the casts assume it is a PunchController, as the
        // constructor requires.
        Object owner = this.receiver;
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
        // All four branches make the same call, so kind has no effect on the outcome.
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
        return Unit.INSTANCE;
    }
}
