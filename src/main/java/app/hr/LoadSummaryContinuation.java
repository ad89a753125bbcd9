/*
 * Resume frame for AttendanceScreen.loadSummary: it holds the resumed value and the step label,
 * then calls loadSummary again with itself.
 */
package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadSummaryContinuation extends ContinuationImpl
{
	public Object result;
	public int label;
	public final AttendanceScreen owner; public AttendanceScreen savedOwner;

	public LoadSummaryContinuation (AttendanceScreen screen, Continuation continuation)
	{
		super (continuation);
		this.owner = screen;
	}

	@Override
	public final Object invokeSuspend (Object result)
	{
		Object outcome;
		this.result = result;
		// The sign bit signals a resume while leaving the step number in the lower bits intact.
		this.label |= Integer.MIN_VALUE;
		outcome = AttendanceScreen.loadSummary (this.owner, this);
		return outcome;
	}

}
