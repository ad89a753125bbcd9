package app.hr;

import android.content.DialogInterface;
import app.main.ActivityHolder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements DialogInterface.OnClickListener {
   public final int mode;
   public final Object target;

   public ActionClickListener(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      // Modes 0 and 1 both run target.invoke(); other modes finish the activity. target must match the
      // mode's type, or a ClassCastException is thrown.
      switch(this.mode) {
      case 0:
         ((Function0) this.target).invoke();
         break;
      case 1:
         Function0 open = (Function0) this.target;
         Intrinsics.checkNotNullParameter(open, "$open");
         open.invoke();
         break;
      default:
         ((ActivityHolder) this.target).activity.finish();
      }

   }
}
