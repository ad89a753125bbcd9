package app.hr;

import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// Picker callback; stores the picked employee and fetches their days off.
public final class PickedEntryLambda extends Lambda implements Function1 {
    public final Ref.ObjectRef startHolder;
    public final Ref.ObjectRef endHolder;
    public final Ref.ObjectRef minutesHolder;
    public final ScheduleRepository host;
    public final TextView dateView;
    public final Ref.ObjectRef dateHolder;
    public final TextView startView;
    public final TextView endView;
    public final TextView totalView;
    public final TextView noteView;
    public PickedEntryLambda(ScheduleRepository host, Ref.ObjectRef startHolder, Ref.ObjectRef endHolder, Ref.ObjectRef minutesHolder, TextView dateView, Ref.ObjectRef dateHolder, TextView startView, TextView endView, TextView totalView, TextView noteView) {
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
        Intrinsics.checkNotNullParameter(picked, "picked");
        // Picking someone clears the earlier chosen day (endHolder) and empties the day list
        // (minutesHolder) before the redraw, so the details never mix two employees.
        this.startHolder.element = picked;
        this.endHolder.element = null;
        EmptyList empty = EmptyList.INSTANCE;
        this.minutesHolder.element = empty;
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
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(host.scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> CoworkerDaysOffFetcherKt.fetchCoworkerDaysOff(host, id, loaded, cont));
        }
        return Unit.INSTANCE;
    }
}
