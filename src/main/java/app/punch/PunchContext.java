/*
 * Bundles the activity, stores and callbacks that the punch flow needs into one immutable holder.
 * The constructor null-checks seven of its arguments and stores the callbacks unchecked, so
 * onPunch, scanner, both result handlers, dispatcher and fallbackScanner may be null.
 */
package app.punch;

import androidx.appcompat.app.AppCompatActivity;

import app.main.DispatchAction;
import app.main.ResetAction;
import app.main.ResultHandler;
import app.main.ServiceProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class PunchContext {
    public final ApiClient api;
    public final AppCompatActivity activity;
    public final ClockAnchor clock;
    public final IdentityPrefs config;
    public final Function1 dispatcher;
    public final ResultHandler onFailure;
    /**
     * Holds the ResetAction that was passed in, typed as a plain Function0.
     */
    public final Function0 onPunch;
    /**
     * Set from the onResult argument; onFailure holds the other ResultHandler.
     */
    public final ResultHandler permissions;
    public final ConfigHolder history;
    public final Function0 fallbackScanner;
    /**
     * Both ServiceProvider arguments are stored as Function0, so each scanner is invoked with no
     * argument.
     */
    public final Function0 scanner;
    public final PunchSyncer queue;

    /**
     * onResult and onFailure share the type ResultHandler, and scanner and fallbackScanner share
     * ServiceProvider. Passing them in swapped order still compiles.
     */
    public PunchContext(AppCompatActivity activity, IdentityPrefs config, ClockAnchor clock, ApiClient api, PunchSyncer queue, ConfigHolder history, PunchRejectionLog rejections, ResetAction onPunch, ServiceProvider scanner, ResultHandler onResult, ResultHandler onFailure, DispatchAction dispatcher, ServiceProvider fallbackScanner) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(clock, "clock");
        Intrinsics.checkNotNullParameter(api, "api");
        Intrinsics.checkNotNullParameter(queue, "queue");
        Intrinsics.checkNotNullParameter(history, "history");
        Intrinsics.checkNotNullParameter(rejections, "rejections");
        this.activity = activity;
        this.config = config;
        this.clock = clock;
        this.api = api;
        this.queue = queue;
        this.history = history;
        this.onPunch = onPunch;
        this.scanner = scanner;
        this.permissions = onResult;
        this.onFailure = onFailure;
        this.dispatcher = dispatcher;
        this.fallbackScanner = fallbackScanner;
    }
}
