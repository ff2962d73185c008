/*
 * Dialog button listener for MsgListActivity that only dismisses the clicked dialog.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class MsgListDismissListener implements DialogInterface.OnClickListener {
			final MsgListActivity activity;

			MsgListDismissListener(MsgListActivity a) {
				this.activity = a;
			}

			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}
