/*
 * Resume frame for PunchController.requireLocation: it holds the resumed value and the step label,
 * then re-enters requireLocation with null for all five ordinary arguments.
 */
package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequireLocationContinuation extends ContinuationImpl
{

	public String name; public Object result;
	public final PunchController owner;

	public int label;
	public RequireLocationContinuation (PunchController owner, Continuation continuation)
	{
		super (continuation);
		this.owner = owner;
	}

	@Override
	public final Object invokeSuspend (Object result)
	{
		Object outcome;
		this.result = result;
		// The sign bit marks a resume apart from the step number.
		this.label |= Integer.MIN_VALUE;
		outcome = this.owner.requireLocation (null, null, null, null, null, this);
		return outcome;
	}

}
