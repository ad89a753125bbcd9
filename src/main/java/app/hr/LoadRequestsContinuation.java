package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of AttendanceScreen.loadRequests between resumptions.
 */
public final class LoadRequestsContinuation extends ContinuationImpl
{

	public Object result;
	public int label;

	public final AttendanceScreen owner; public AttendanceScreen savedOwner;

	public LoadRequestsContinuation (AttendanceScreen attendancescreen, Continuation continuation)
	{
		super (continuation);
		this.owner = attendancescreen;
	}

	@Override
	public final Object invokeSuspend (Object object)
	{
		Object object2;
		this.result = object;
		this.label |= 0x80000000;
		// Goes back into loadRequests with this same object, with the top bit of label set and
		// result holding the resumed value.
		object2 = AttendanceScreen.loadRequests (this.owner, this);
		return object2;
	}

}
