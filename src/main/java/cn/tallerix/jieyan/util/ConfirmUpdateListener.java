/*
 * Positive button of the update prompt. It closes the prompt and starts the APK download only when
 * external storage is mounted, because apkPath lies under that storage directory. Otherwise it
 * shows a "no sdcard" toast.
 */
package cn.tallerix.jieyan.util;

import android.content.DialogInterface;
import android.os.Environment;

import cn.tallerix.jieyan.infor.UpdateInfo;

final class ConfirmUpdateListener implements DialogInterface.OnClickListener {
	final UpdateChecker owner;
	private final UpdateInfo info;

	ConfirmUpdateListener(UpdateChecker owner, UpdateInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			owner.startDownload(info);
		} else {
			NetworkChecker.showToast(owner.activity, "no sdcard");
		}
	}
}
