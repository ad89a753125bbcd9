/*
 * A no-argument callback tied to one MainActivity; invoking it calls that activity's resetSession
 * with null and returns Unit.
 */
package app.main;

import com.zunhr.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Clears this device's pairing and returns to the login screen. */
public final class ResetAction extends Lambda implements Function0 {
    public final MainActivity activity;

    public ResetAction(MainActivity activity) {
        // Arity 0 matches Function0's no-argument invoke.
        super(0);
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        activity.resetSession(null);
        return Unit.INSTANCE;
    }
}
