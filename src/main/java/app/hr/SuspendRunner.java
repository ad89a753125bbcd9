package app.hr;

/** Continuation of {@link BookingController#fetchSchedule}. */
public final class SuspendRunner extends d3.c_2 {
    public BookingController next;
    public Object result;
    public int label;
    public final BookingController owner;

    public SuspendRunner(final BookingController owner, final b3.e_2 completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object o(final Object result) {
        this.result = result;
        // sign bit marks a resumed call
        this.label |= Integer.MIN_VALUE;
        // Set result and label before this call, because fetchSchedule is re-entered with this
        // same object.
        return BookingController.fetchSchedule(owner, this);
    }
}
