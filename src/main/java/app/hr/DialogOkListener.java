package app.hr;

import android.content.DialogInterface;
import coroutines.BooleanState;
import coroutines.BooleanStateHolder;
import lambdas.BooleanBox;

public final class DialogOkListener implements DialogInterface.OnClickListener {

	public final BooleanBox state;
	public final BooleanState resume;

	public DialogOkListener(BooleanBox state, BooleanStateHolder resume)
	{
		this.state = state;
		this.resume = resume;
	}

	public final void onClick (DialogInterface dialog, int i)
	{
		boolean confirmed = true;
		// The flag is set before resuming so DismissListener, which also runs after OK, does not
		// resume with false.
		this.state.value = confirmed;
		BooleanState pending = this.resume;
		// The isActive check means the waiter is resumed at most once.
		if (pending.isActive()) {
			Boolean answer = Boolean.TRUE;
			pending.resume(answer);
		}
	}
}
