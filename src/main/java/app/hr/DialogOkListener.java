package app.hr;

import android.content.DialogInterface;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class DialogOkListener implements DialogInterface.OnClickListener {

	public final Ref.BooleanRef state;
	public final CancellableContinuation resume;

	public DialogOkListener(Ref.BooleanRef state, CancellableContinuationImpl resume)
	{
		this.state = state;
		this.resume = resume;
	}

	public final void onClick (DialogInterface dialog, int i)
	{
		boolean confirmed = true;
		// The flag is set before resuming so DismissListener, which also runs after OK, does not
		// resume with false.
		this.state.element = confirmed;
		CancellableContinuation pending = this.resume;
		// The isActive check means the waiter is resumed at most once.
		if (pending.isActive()) {
			Boolean answer = Boolean.TRUE;
			pending.resumeWith(answer);
		}
	}
}
