/*
 * Handles the confirm click of the clear-messages dialog by deleting every row at
 * MessageContract.CONTENT_URI, since the selection is null. The deleted count is shown in a toast,
 * hasMessages is set false, and loadMessages runs after that.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

import cn.tallerix.jieyan.provider.MessageContract;

final class ClearMsgDialogListener implements DialogInterface.OnClickListener {
			final MsgListActivity activity;

			ClearMsgDialogListener(MsgListActivity a) {
				activity = a;
			}

			public final void onClick(DialogInterface dialog, int which) {
				int count = activity.getContentResolver().delete(
						MessageContract.CONTENT_URI, null, null);
				activity.showToast("共清空" + count + "条记录");
				activity.hasMessages = false;
				activity.loadMessages();
			}
		}
