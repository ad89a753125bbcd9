/*
 * Handles taps on a direction entry row of LeaveScreen in one of two ways, chosen by which
 * constructor built it. Mode 0 shows a list dialog of LeaveScreen.labels whose pick goes to
 * EntryDialogClickListener; mode 1 opens the owner's time picker at the entry's minutes and passes
 * entries, index, rows and owner to a RowValueLambda as the callback.
 */
package app.hr;

import android.view.View;
import android.widget.LinearLayout;
import androidx.appcompat.app.AlertDialog;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class RowClickListener implements View.OnClickListener {
   public final int mode;
   public final LeaveScreen owner;
   public final List entries;
   public final int index;
   public final DirectionEntry entry;
   public final LinearLayout rows;

   /**
    * The order owner, entries, index, entry, rows selects mode 0; the other constructor swaps
    * entry and entries to select mode 1.
    */
   public RowClickListener(LeaveScreen owner, List entries, int index, DirectionEntry entry, LinearLayout rows) {
      this.mode = 0;
      this.owner = owner;
      this.entries = entries;
      this.index = index;
      this.entry = entry;
      this.rows = rows;
   }

   public RowClickListener(LeaveScreen owner, DirectionEntry entry, List entries, int index, LinearLayout rows) {
      this.mode = 1;
      this.owner = owner;
      this.entry = entry;
      this.entries = entries;
      this.index = index;
      this.rows = rows;
   }

   @Override
   public final void onClick(View view) {
      // Any mode other than 0 takes the time-picker branch.
      switch(this.mode) {
      case 0:
         Intrinsics.checkNotNullParameter(this.owner, "this$0");
         Intrinsics.checkNotNullParameter(this.entries, "$entries");
         Intrinsics.checkNotNullParameter(this.entry, "$entry");
         Intrinsics.checkNotNullParameter(this.rows, "$rows");
         AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.context);
         builder.setTitle("เวลาที่จะเพิ่มคือ");
         // The dialog listener receives the same entry, list, index and rows as this row.
         builder.setItems(LeaveScreen.labels, new EntryDialogClickListener(this.owner, this.entry, this.entries, this.index, this.rows));
         builder.show();
         break;
      default:
         Intrinsics.checkNotNullParameter(this.owner, "this$0");
         Intrinsics.checkNotNullParameter(this.entry, "$entry");
         Intrinsics.checkNotNullParameter(this.entries, "$entries");
         Intrinsics.checkNotNullParameter(this.rows, "$rows");
         RowValueLambda onPicked = new RowValueLambda(this.entries, this.index, this.rows, this.owner);
         this.owner.showTimePicker(this.entry.minutes, onPicked);
      }

   }
}
