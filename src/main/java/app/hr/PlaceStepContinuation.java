package app.hr;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaceStepContinuation extends ContinuationImpl
{

	public String name; public Object result;
	public final PunchController workflow;

	public int label;
	public PlaceStepContinuation (PunchController punch, Continuation continuation)
	{
		super (continuation);
		this.workflow = punch;
	}

	@Override
	public final Object invokeSuspend (Object object)
	{
		Object object2;
		this.result = object;
		this.label |= 0x80000000;
		// Goes back into requireLocation with only this continuation set. All other arguments are
		// null.
		object2 = this.workflow.requireLocation (null, null, null, null, null, this);
		return object2;
	}

}
