/*
 * Positive-button handler for a suspended yes/no dialog: it records the confirmation and resumes
 * the waiting coroutine with true.
 */
package app.hr;

import android.content.DialogInterface;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class DialogOkListener implements DialogInterface.OnClickListener {

	public final Ref.BooleanRef confirmed;
	public final CancellableContinuation cont;

	public DialogOkListener(Ref.BooleanRef confirmed, CancellableContinuationImpl cont)
	{
		this.confirmed = confirmed;
		this.cont = cont;
	}

	public final void onClick (DialogInterface dialog, int which)
	{
		// Set first so a dismiss handler reading the same BooleanRef skips its false result.
		this.confirmed.element = true;
		CancellableContinuation pending = this.cont;
		if (pending.isActive()) {
			pending.resumeWith(Boolean.TRUE);
		}
	}
}
