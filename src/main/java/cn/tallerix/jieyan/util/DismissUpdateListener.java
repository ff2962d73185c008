/*
 * Negative button shown only for optional updates; it just closes the prompt, so no download
 * starts.
 */
package cn.tallerix.jieyan.util;

import android.content.DialogInterface;

final class DismissUpdateListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;

	DismissUpdateListener(UpdateChecker owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
