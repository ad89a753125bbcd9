/*
 * Starts a coworker search from a text field's content after every edit. afterTextChanged trims
 * the text and passes it to ScheduleRepository.launchCoworkerSearch, together with the repository,
 * status view, result container and pick callback given at construction. beforeTextChanged and
 * onTextChanged do nothing.
 */
package app.hr;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class TrimmingTextWatcher implements TextWatcher {
    public final ScheduleRepository repo;
    public final TextView statusView;
    public final LinearLayout container;
    public final Function1 onPicked;

    /**
     * onPicked is declared as a PickedEntryLambda but stored as a plain Function1 and forwarded
     * unchanged to each search.
     */
    public TrimmingTextWatcher(final ScheduleRepository repo, final TextView statusView, final LinearLayout container, final PickedEntryLambda onPicked) {
        this.repo = repo;
        this.statusView = statusView;
        this.container = container;
        this.onPicked = onPicked;
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
    }

    @Override
    public void afterTextChanged(final Editable editable) {
        final String raw = (editable != null) ? editable.toString() : null;
        // A null Editable becomes an empty query rather than null, and surrounding whitespace is
        // dropped, so "  ana " searches for "ana" and a field of only spaces searches with an
        // empty query.
        final String query = StringsKt.trim((CharSequence) ((raw != null) ? raw : "")).toString();
        // Runs once for each edit, so typing several characters starts one search per change.
        ScheduleRepository.launchCoworkerSearch(this.repo, this.statusView, this.container, this.onPicked, query);
    }
}
