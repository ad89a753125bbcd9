package app.punch;

import app.hr.ActionHandler;

/**
 * Holds what the PIN form needs. activity is handed to a0.f_2.k when FormClickListener starts the
 * bind job. The three callbacks are stored unchecked and may be null.
 */
public final class PunchScreen {
    public final EmployeeBindingRepository binding;
    public final g.m_2 activity;
    public final IdentityPrefs config;
    public final j3.a_2 onDismiss;
    public final j3.a_2 onError;
    public final j3.l_2 onSuccess;

    public PunchScreen(g.m_2 activity, IdentityPrefs config, EmployeeBindingRepository binding, j3.l_2 onSuccess, j3.a_2 onError, ActionHandler onDismiss) {
        d3.f_2.f(activity, "activity");
        d3.f_2.f(config, "config");
        d3.f_2.f(binding, "binding");
        this.activity = activity;
        this.config = config;
        this.binding = binding;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onDismiss = onDismiss;
    }
}
