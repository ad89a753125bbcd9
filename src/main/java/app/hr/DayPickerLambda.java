package app.hr;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

// Picker callback that stores the chosen text and refreshes the swap details.
public final class DayPickerLambda extends Lambda implements Function1 {
    // the base constructor takes the lambda's arity
    public final int kind;
    public final Ref.ObjectRef theirDate;
    public final TextView myDayView;
    public final Ref.ObjectRef myDate;
    public final TextView mateView;
    public final Ref.ObjectRef mate;
    public final TextView theirDayView;
    public final TextView detail;
    public final TextView submit;
    public final ScheduleRepository repo;
    public DayPickerLambda(Ref.ObjectRef theirDate, TextView myDayView, Ref.ObjectRef myDate, TextView mateView, Ref.ObjectRef mate, TextView theirDayView, TextView detail, TextView submit, ScheduleRepository repo, int kind) {
        super(1);
        this.kind = kind;
        this.theirDate = theirDate;
        this.myDayView = myDayView;
        this.myDate = myDate;
        this.mateView = mateView;
        this.mate = mate;
        this.theirDayView = theirDayView;
        this.detail = detail;
        this.submit = submit;
        this.repo = repo;
    }

    /**
     * Stores the text before calling bindDetails, so the redraw reads the new value. The text must
     * be non-null, or checkNotNullParameter fails.
     */
    public final void applyText(String text) {
        // both kinds store the text and redraw the details
        // The kind never changes the outcome, because both branches do the same work.
        switch (kind) {
        case 0: {
            Intrinsics.checkNotNullParameter(text, "it");
            theirDate.element = text;
            ScheduleRepository.bindDetails(myDayView, myDate, mateView, mate, theirDayView, theirDate, detail, submit, repo);
            return;
        }
        default: {
            Intrinsics.checkNotNullParameter(text, "it");
            theirDate.element = text;
            ScheduleRepository.bindDetails(myDayView, myDate, mateView, mate, theirDayView, theirDate, detail, submit, repo);
            return;
        }
        }
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
        case 0: {
            applyText((String) value);
            return Unit.INSTANCE;
        }
        default: {
            applyText((String) value);
            return Unit.INSTANCE;
        }
        }
    }
}
