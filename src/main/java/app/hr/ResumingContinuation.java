package app.hr;

public final class ResumingContinuation extends d3.c_2 {
   public AttendanceScreen presenter;
   public Object result;
   public int label;
   public final AttendanceScreen screen;

   public ResumingContinuation(AttendanceScreen screen, b3.e_2 completion) {
      super(completion);
      this.screen = screen;
   }

   @Override
   public final Object o(Object result) {
      // Stores the result and sets the top bit of label, keeping the lower bits, before
      // re-entering loadPayslips with this object.
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return AttendanceScreen.loadPayslips(this.screen, this);
   }
}
