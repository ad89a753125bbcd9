/*
 * Saves the state of a suspended AttendanceScreen.loadPayslips call and re-enters it on resume.
 */
package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadPayslipsContinuation extends ContinuationImpl {
   public AttendanceScreen presenter;
   public Object result;
   public int label;
   public final AttendanceScreen screen;

   public LoadPayslipsContinuation(AttendanceScreen screen, Continuation completion) {
      super(completion);
      this.screen = screen;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // The sign bit of label is set before re-entering loadPayslips, which reads label and result
      // to pick up from its saved step.
      this.label |= Integer.MIN_VALUE;
      return AttendanceScreen.loadPayslips(this.screen, this);
   }
}
