/*
 * Closes the dialog and clears BindAsyncActivity's enableDialogShown flag, so the enable prompt
 * can be shown again later.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final BindAsyncActivity activity;

	DismissDialogListener(BindAsyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.enableDialogShown = false;
	}
}
