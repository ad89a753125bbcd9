package app.hr;

import android.widget.TextView;

import checks.Checks;
import functions.ChannelHandler;
import support.LambdaBase;
import support.ListenerHolder;
import z2.h_2;

// Picker callback that stores the chosen text and refreshes the swap details.
public final class DayPickerLambda extends LambdaBase implements ChannelHandler {
    // the base constructor takes the lambda's arity
    public final int kind;
    public final ListenerHolder dayHolder;
    public final TextView dateView;
    public final ListenerHolder startHolder;
    public final TextView startView;
    public final ListenerHolder endHolder;
    public final TextView totalView;
    public final TextView totalLine;
    public final TextView noteView;
    public final ScheduleRepository host;
    public DayPickerLambda(ListenerHolder dayHolder, TextView dateView, ListenerHolder startHolder, TextView startView, ListenerHolder endHolder, TextView totalView, TextView totalLine, TextView noteView, ScheduleRepository host, int kind) {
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
     * be non-null, or checkParameter fails.
     */
    public final void applyText(String text) {
        // both kinds store the text and redraw the details
        final int kind = this.kind;
        ListenerHolder dayHolder = this.dayHolder;
        // The kind never changes the outcome, because both branches do the same work.
        switch (kind) {
        case 0: {
            Checks.checkParameter(text, "it");
            dayHolder.value = text;
            ScheduleRepository.bindDetails(dateView, startHolder, startView, endHolder, totalView, dayHolder, totalLine, noteView, host);
            return;
        }
        default: {
            Checks.checkParameter(text, "it");
            dayHolder.value = text;
            ScheduleRepository.bindDetails(dateView, startHolder, startView, endHolder, totalView, dayHolder, totalLine, noteView, host);
            return;
        }
        }
    }

    @Override
    public final Object invoke(Object p1) {
        h_2 unit = h_2.a;
        final int kind = this.kind;
        switch (kind) {
        case 0: {
            applyText((String) p1);
            return unit;
        }
        default: {
            applyText((String) p1);
            return unit;
        }
        }
    }
}
