/*
 * Main-thread handler that applies download progress to UpdateChecker. Message 1 sets the maximum
 * and 2 the current progress from arg1. Message 3 reports failure and closes the dialog. Message 4
 * sets final progress, closes the dialog and opens the APK.
 */
package cn.tallerix.jieyan.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.tallerix.jieyan.R;

final class UpdateHandler extends Handler {
	final UpdateChecker owner;

	UpdateHandler(UpdateChecker owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		// Messages arriving after the activity starts finishing are dropped, so no dialog or toast
		// touches it.
		if (owner.activity.isFinishing()) {
			return;
		}

		switch (msg.what) {
		case 1:
			owner.progressDialog.setMax(msg.arg1);
			break;
		case 2:
			owner.progressDialog.setProgress(msg.arg1);
			break;
		case 3:
			NetworkChecker.showToast(owner.activity,
					R.string.download_failed);
			owner.dismissProgress();
			break;
		case 4:
			owner.progressDialog.setProgress(msg.arg1);
			owner.dismissProgress();
			owner.openApk();
			break;
		}
	}
}
