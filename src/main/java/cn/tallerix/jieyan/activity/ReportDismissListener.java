/*
 * Dialog button listener for ReportActivity that only dismisses the clicked dialog.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class ReportDismissListener implements DialogInterface.OnClickListener {
		final ReportActivity activity;

		ReportDismissListener(ReportActivity a) {
			this.activity = a;
		}

		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
