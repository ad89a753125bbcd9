/*
 * Handles a tap in the punch-type choice dialog for one row of the LeaveScreen punch list. The
 * tapped position picks a type from LeaveScreen.punchTypes, the entry at the stored index is
 * replaced in the shared list, and the whole row container is rebuilt from that list.
 */
package app.hr;

import android.content.DialogInterface;
import android.widget.LinearLayout;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// Sets the chosen punch type on one entry and redraws the rows.
public final class EntryDialogClickListener implements DialogInterface.OnClickListener {
    public final List entries;
    public final int index;
    public final DirectionEntry entry;
    public final LinearLayout rows;
    public final LeaveScreen owner;
    public EntryDialogClickListener(LeaveScreen owner, DirectionEntry entry, List entries, int index, LinearLayout rows) {
        this.entries = entries;
        this.index = index;
        this.entry = entry;
        this.rows = rows;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List entries = this.entries;
        Intrinsics.checkNotNullParameter(entries, "$entries");
        DirectionEntry entry = this.entry;
        Intrinsics.checkNotNullParameter(entry, "$entry");
        LinearLayout rows = this.rows;
        Intrinsics.checkNotNullParameter(rows, "$rows");
        LeaveScreen owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        // which indexes punchTypes directly, so the dialog's item order must match that list; a
        // position outside it makes get throw IndexOutOfBoundsException.
        DirectionEntry updated = DirectionEntry.copy(entry, (String) LeaveScreen.punchTypes.get(which), 0, 2);
        // The list is changed in place before the redraw, so renderPunchRows reads the new type.
        entries.set(this.index, updated);
        LeaveScreen.renderPunchRows(rows, owner, entries);
    }
}
