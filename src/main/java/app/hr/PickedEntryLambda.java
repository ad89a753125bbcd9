package app.hr;

import android.widget.TextView;

import org.json.JSONObject;

import async.CoroutineUtils;
import checks.Checks;
import common.Defaults;
import e3.a_2;
import functions.ChannelHandler;
import support.LambdaBase;
import support.ListenerHolder;
import z2.h_2;

// Picker callback; stores the picked employee and fetches their days off.
public final class PickedEntryLambda extends LambdaBase implements ChannelHandler {
    public final ListenerHolder startHolder;
    public final ListenerHolder endHolder;
    public final ListenerHolder minutesHolder;
    public final ScheduleRepository host;
    public final TextView dateView;
    public final ListenerHolder dateHolder;
    public final TextView startView;
    public final TextView endView;
    public final TextView totalView;
    public final TextView noteView;
    public PickedEntryLambda(ScheduleRepository host, ListenerHolder startHolder, ListenerHolder endHolder, ListenerHolder minutesHolder, TextView dateView, ListenerHolder dateHolder, TextView startView, TextView endView, TextView totalView, TextView noteView) {
        super(1);
        this.startHolder = startHolder;
        this.endHolder = endHolder;
        this.minutesHolder = minutesHolder;
        this.host = host;
        this.dateView = dateView;
        this.dateHolder = dateHolder;
        this.startView = startView;
        this.endView = endView;
        this.totalView = totalView;
        this.noteView = noteView;
    }

    @Override
    public final Object invoke(Object p1) {
        JSONObject picked = (JSONObject) p1;
        Checks.checkParameter(picked, "picked");
        // Picking someone clears the earlier chosen day (endHolder) and empties the day list
        // (minutesHolder) before the redraw, so the details never mix two employees.
        this.startHolder.value = picked;
        this.endHolder.value = null;
        Defaults empty = Defaults.EMPTY;
        this.minutesHolder.value = empty;
        ScheduleRepository.bindDetails(dateView, dateHolder, startView, startHolder, endView, endHolder, totalView, noteView, host);
        // optLong returns 0 when id is missing or not numeric, and the check below treats that
        // like no id. The empty list then leads to the no-days dialog.
        long id = picked.optLong("id", 0L);
        final ScheduleRepository host = this.host;
        DaysLoadedLambda loaded = new DaysLoadedLambda(minutesHolder, host, picked, endHolder, dateView, dateHolder, startView, startHolder, endView, totalView, noteView);
        if (id <= 0L) {
            // without an id there is nothing to fetch
            loaded.invoke(empty);
        } else {
            // The fetcher gets loaded as its callback, together with the positive id.
            a_2.l(CoroutineUtils.scopeOf(host.scope), null, new CoworkerDaysOffFetcher(host, loaded, id, null), 3);
        }
        return h_2.a;
    }
}
