package app.hr;

import continuation.Resumable;
import runtime.ContinuationStep;

public final class PlaceStepContinuation extends ContinuationStep
{

	public String name; public Object result;
	public final PunchController workflow;

	public int label;
	public PlaceStepContinuation (PunchController punch, Resumable continuation)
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
