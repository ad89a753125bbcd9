package app.punch;

import androidx.appcompat.app.AppCompatActivity;

import app.hr.ActionHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds what the PIN form needs. activity is handed to LifecycleOwnerKt.getLifecycleScope when
 * FormClickListener starts the bind job. The three callbacks are stored unchecked and may be null.
 */
public final class PunchScreen {
    public final EmployeeBindingRepository binding;
    public final AppCompatActivity activity;
    public final IdentityPrefs config;
    public final Function0 onDismiss;
    public final Function0 onError;
    public final Function1 onSuccess;

    public PunchScreen(AppCompatActivity activity, IdentityPrefs config, EmployeeBindingRepository binding, Function1 onSuccess, Function0 onError, ActionHandler onDismiss) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.activity = activity;
        this.config = config;
        this.binding = binding;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onDismiss = onDismiss;
    }
}
