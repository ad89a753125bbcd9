package app.hr;

import android.content.DialogInterface;
import android.widget.TextView;
import lambdas.ListenerHolder;
import results.CoroutineUtils;
import runtime.Checks;
import tasks.CoroutineLauncher;

/**
 * Handles the choice in the attachment dialog and passes the same three views on to whichever path
 * is taken.
 */
public final class AttachDialogClickListener implements DialogInterface.OnClickListener
{
	public final LeaveScreen owner;
	public final ListenerHolder attachment;
	public final TextView attachButton, attachLine, attachClear;
	public AttachDialogClickListener (LeaveScreen leavescreen, ListenerHolder holder, TextView tv, TextView textview, TextView textview2)
	{
		this.owner = leavescreen;
		this.attachment = holder;
		this.attachButton = tv;
		this.attachLine = textview;
		this.attachClear = textview2;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Index 0, the first dialog item, starts the in-app photo path. Every other index opens
		// the document picker.
		boolean isPhoto = (which == 0);
		ListenerHolder attachment = this.attachment;
		TextView attachButton = this.attachButton, attachLine = this.attachLine;
		TextView attachClear = this.attachClear;
		Checks.notNullParameter (owner, "this$0");
		Checks.notNullParameter (attachment, "$attachment");
		Checks.notNullParameter (attachButton, "$attachButton");
		Checks.notNullParameter (attachLine, "$attachLine");
		Checks.notNullParameter (attachClear, "$attachClear");
		if (isPhoto)
			CoroutineLauncher.launch(CoroutineUtils.scopeOf(owner.context), null, new AttachmentPickCoroutine(owner, attachment, attachButton, attachLine, attachClear, null), 3);
		else {
			// Limits the picker to AttachmentTypes.mimeTypes and gives the pick to
			// PhotoUriHandler.
			owner.activity.documentPicker.pick(AttachmentTypes.mimeTypes, new PhotoUriHandler (owner, attachment, attachButton, attachLine, attachClear));
		}
	}
}
