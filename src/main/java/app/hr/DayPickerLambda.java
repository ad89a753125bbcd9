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
    public final Ref.ObjectRef dayHolder;
    public final TextView dateView;
    public final Ref.ObjectRef startHolder;
    public final TextView startView;
    public final Ref.ObjectRef endHolder;
    public final TextView totalView;
    public final TextView totalLine;
    public final TextView noteView;
    public final ScheduleRepository host;
    public DayPickerLambda(Ref.ObjectRef dayHolder, TextView dateView, Ref.ObjectRef startHolder, TextView startView, Ref.ObjectRef endHolder, TextView totalView, TextView totalLine, TextView noteView, ScheduleRepository host, int kind) {
        super(1);
        this.kind = kind;
        this.dayHolder = dayHolder;
        this.dateView = dateView;
        this.startHolder = startHolder;
        this.startView = startView;
        this.endHolder = endHolder;
        this.totalView = totalView;
        this.totalLine = totalLine;
        this.noteView = noteView;
        this.host = host;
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
            dayHolder.element = text;
            ScheduleRepository.bindDetails(dateView, startHolder, startView, endHolder, totalView, dayHolder, totalLine, noteView, host);
            return;
        }
        default: {
            Intrinsics.checkNotNullParameter(text, "it");
            dayHolder.element = text;
            ScheduleRepository.bindDetails(dateView, startHolder, startView, endHolder, totalView, dayHolder, totalLine, noteView, host);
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
