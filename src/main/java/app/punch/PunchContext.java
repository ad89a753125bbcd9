package app.punch;

import app.main.DispatchAction;
import app.main.ResetAction;
import app.main.ResultHandler;
import app.main.ScannerProvider;

/**
 * Dependencies for the punch flow. The services are checked in the constructor; the callbacks are
 * stored as given.
 */
public final class PunchContext {
    public final ApiClient api;
    public final g.m_2 activity;
    public final ClockAnchor clock;
    public final IdentityPrefs config;
    public final j3.l_2 dispatcher;
    public final j3.p_2 onFailure;
    public final j3.a_2 onPunch;
    public final j3.p_2 onResult;
    public final ConfigHolder history;
    public final j3.a_2 fallbackScanner;
    public final j3.a_2 scanner;
    public final PunchSyncer queue;

    /**
     * onResult and onFailure share the type ResultHandler, and scanner and fallbackScanner share
     * ScannerProvider. Passing them in swapped order still compiles.
     */
    public PunchContext(g.m_2 activity, IdentityPrefs config, ClockAnchor clock, ApiClient api, PunchSyncer queue, ConfigHolder history, PunchRejectionLog rejections, ResetAction onPunch, ScannerProvider scanner, ResultHandler onResult, ResultHandler onFailure, DispatchAction dispatcher, ScannerProvider fallbackScanner) {
        d3.f_2.f(activity, "activity");
        d3.f_2.f(config, "config");
        d3.f_2.f(clock, "clock");
        d3.f_2.f(api, "api");
        d3.f_2.f(queue, "queue");
        d3.f_2.f(history, "history");
        d3.f_2.f(rejections, "rejections");
        this.activity = activity;
        this.config = config;
        this.clock = clock;
        this.api = api;
        this.queue = queue;
        this.history = history;
        this.onPunch = onPunch;
        this.scanner = scanner;
        this.onResult = onResult;
        this.onFailure = onFailure;
        this.dispatcher = dispatcher;
        this.fallbackScanner = fallbackScanner;
    }
}
