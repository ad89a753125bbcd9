/*
 * Click handler for a two-way attachment choice: item 0 starts the photo path as a coroutine in
 * the owning screen's lifecycle scope, and any other item opens the document picker. Both paths
 * get the same Ref.ObjectRef holder and the same three TextViews, so either path works on one
 * shared attachment slot.
 */
package app.hr;

import android.content.DialogInterface;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwnerKt;
import com.zunhr.MainActivity;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class AttachDialogClickListener implements DialogInterface.OnClickListener
{
	public final LeaveScreen owner;
	public final Ref.ObjectRef attachment;
	public final TextView attachButton, attachLine, attachClear;
	public AttachDialogClickListener (LeaveScreen owner, Ref.ObjectRef attachment, TextView attachButton, TextView attachLine, TextView attachClear)
	{
		this.owner = owner;
		this.attachment = attachment;
		this.attachButton = attachButton;
		this.attachLine = attachLine;
		this.attachClear = attachClear;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		// Only index 0 takes the photo route; every other index falls to the document picker.
		boolean isPhoto = (which == 0);
		Ref.ObjectRef attachment = this.attachment;
		TextView attachButton = this.attachButton, attachLine = this.attachLine;
		TextView attachClear = this.attachClear;
		// These checks throw NullPointerException before either path starts if a captured value is
		// null.
		Intrinsics.checkNotNullParameter (owner, "this$0");
		Intrinsics.checkNotNullParameter (attachment, "$attachment");
		Intrinsics.checkNotNullParameter (attachButton, "$attachButton");
		Intrinsics.checkNotNullParameter (attachLine, "$attachLine");
		Intrinsics.checkNotNullParameter (attachClear, "$attachClear");
		// lifecycleScope ties the photo coroutine to owner.context's lifecycle, so it is cancelled
		// when that owner is destroyed; the context must therefore be a LifecycleOwner.
		if (isPhoto)
			BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(owner.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> AttachmentPickCoroutineKt.attachmentPickCoroutine(owner, attachment, attachButton, attachLine, attachClear, cont));
		else {
			// Limits the picker to AttachmentTypes.mimeTypes and gives the pick to
			// DocumentUriHandler.
			((MainActivity) owner.context).documentPicker.pick(AttachmentTypes.mimeTypes, new DocumentUriHandler(owner, attachment, attachButton, attachLine, attachClear));
		}
	}
}
