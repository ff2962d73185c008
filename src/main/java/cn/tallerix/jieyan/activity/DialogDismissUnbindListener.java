/*
 * Dialog button listener for MainActivity that dismisses the dialog first and then asks the
 * application singleton to unbind the device.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

import cn.tallerix.jieyan.ExampleApplication;

final class DialogDismissUnbindListener implements DialogInterface.OnClickListener {
		final MainActivity activity;

		DialogDismissUnbindListener(MainActivity a) {
			activity = a;
		}

		public final void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			ExampleApplication.getInstance().unbindDevice();
		}
	}
