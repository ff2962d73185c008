/*
 * Dialog button listener for MainActivity that only dismisses the dialog that was clicked.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		DialogDismissListener(MainActivity a) {
			activity = a;
		}

		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
