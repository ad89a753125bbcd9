package app.hr;

import android.content.DialogInterface;
import app.main.ActivityHolder;

public final class ActionClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final Object target;

   public ActionClickListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      // Modes 0 and 1 both run target.c(); other modes finish the activity. target must match the
      // mode's type, or a ClassCastException is thrown.
      switch(this.mode) {
      case 0:
         ((j3.a_2) this.target).c();
         break;
      case 1:
         j3.a_2 open = (j3.a_2) this.target;
         d3.f_2.f(open, "$open");
         open.c();
         break;
      default:
         ((ActivityHolder) this.target).activity.finish();
      }

   }
}
