/*
 * Runs when the user picks a coworker for a day swap. It resets the shared holders, redraws the
 * details, then obtains that coworker's days off and passes them to a DaysLoadedLambda. The
 * Ref.ObjectRef holders and text views are the same objects DaysLoadedLambda and DayPickerLambda
 * write to, so each step sees the values the others stored.
 */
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
    public final Ref.ObjectRef mate;
    public final Ref.ObjectRef theirDate;
    public final Ref.ObjectRef friendDays;
    public final ScheduleRepository repo;
    public final TextView myDayView;
    public final Ref.ObjectRef myDate;
    public final TextView mateView;
    public final TextView theirDayView;
    public final TextView detail;
    public final TextView submit;
    public PickedEntryLambda(ScheduleRepository repo, Ref.ObjectRef mate, Ref.ObjectRef theirDate, Ref.ObjectRef friendDays, TextView myDayView, Ref.ObjectRef myDate, TextView mateView, TextView theirDayView, TextView detail, TextView submit) {
        super(1);
        this.mate = mate;
        this.theirDate = theirDate;
        this.friendDays = friendDays;
        this.repo = repo;
        this.myDayView = myDayView;
        this.myDate = myDate;
        this.mateView = mateView;
        this.theirDayView = theirDayView;
        this.detail = detail;
        this.submit = submit;
    }

    @Override
    public final Object invoke(Object value) {
        JSONObject picked = (JSONObject) value;
        Intrinsics.checkNotNullParameter(picked, "picked");
        // Picking someone clears the earlier chosen day (theirDate) and empties the day list
        // (friendDays) before the redraw, so the details never mix two employees.
        this.mate.element = picked;
        this.theirDate.element = null;
        EmptyList empty = EmptyList.INSTANCE;
        this.friendDays.element = empty;
        // The redraw comes before the fetch, so while the request runs the screen already shows
        // the new coworker with no day chosen.
        ScheduleRepository.bindDetails(myDayView, myDate, mateView, mate, theirDayView, theirDate, detail, submit, repo);
        // A missing id reads as 0.
        long id = picked.optLong("id", 0L);
        DaysLoadedLambda loaded = new DaysLoadedLambda(friendDays, repo, picked, theirDate, myDayView, myDate, mateView, mate, theirDayView, detail, submit);
        // Zero or negative ids skip the network call; passing the empty list straight to loaded
        // makes it show the no-days dialog at once.
        if (id <= 0L) {
            // without an id there is nothing to fetch
            loaded.invoke(empty);
        } else {
            // The fetch runs in the lifecycle scope of repo.scope, so it is cancelled when that
            // owner is destroyed; loaded is handed to fetchCoworkerDaysOff with the id.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(repo.scope), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, cont) -> CoworkerDaysOffFetcherKt.fetchCoworkerDaysOff(repo, id, loaded, cont));
        }
        return Unit.INSTANCE;
    }
}
