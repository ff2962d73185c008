/*
 * Checks the server for a newer APK and guides the user through downloading and opening it.
 * checkUpdate posts the current version code to the check endpoint as request 101. onResult parses
 * the reply with Gson and, when an update is offered, shows a prompt whose confirm button calls
 * startDownload. startDownload shows a horizontal progress dialog and runs a DownloadTask on a new
 * thread. UpdateHandler, on the main looper, moves that dialog and finally calls openApk. The
 * silent flag hides the network, error-code and no-update toasts, but never the prompt.
 */
package cn.tallerix.jieyan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ApkGet;
import cn.tallerix.jieyan.infor.UpdateInfo;
import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

import com.google.gson.Gson;

import java.io.File;

public class UpdateChecker implements ResultCallback {
	final static String tag = UpdateChecker.class.getSimpleName();
	/**
	 * Resolved once when the class loads; openApk looks for the file at apkPath beneath it.
	 */
	final static String appDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/jieyan";
	final static String apkPath = appDir + "/21jieyan.apk";
	Activity activity;

	/**
	 * Set true by cancelDownload and reset to false each time startDownload launches a thread.
	 */
	boolean cancelled = false;
	ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so progress messages from the download thread are handled on the
	 * UI thread whichever thread creates the checker.
	 */
	Handler handler = new UpdateHandler(this, Looper.getMainLooper());

	Thread downloadThread;

	// 版本检查请求
	private HttpRequester requester;

	// 是否静默检查更新
	private boolean silent;

	public UpdateChecker(Activity activity) {
		this.activity = activity;

		requester = new HttpRequester(this);
	}

	void startDownload(final UpdateInfo info) {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setTitle(R.string.down_new_version);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A forced update gets no cancel button; together with setCancelable(false), the dialog
		// stays until UpdateHandler dismisses it.
		if (!info.isEnforce()) {
			progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					activity.getString(R.string.cancel),
					new CancelDownloadListener(this));
		}

		// When the activity is finishing, neither the dialog nor the thread starts, though
		// progressDialog has already been replaced.
		if (!activity.isFinishing()) {
			progressDialog.setProgress(0);
			progressDialog.setCancelable(false);
			progressDialog.show();

			cancelled = false;
			downloadThread = new Thread(new DownloadTask(this, info));
			downloadThread.start();
		}
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void openApk() {
		File apk = new File(apkPath);
		// A missing file ends the call silently, with no message.
		if (apk.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);

			Uri uri = Uri.fromFile(apk);
			// The package-archive MIME type lets the system installer handle the view intent.
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}

	void cancelDownload() {
		cancelled = true;
	}

	@Override
	public void onResult(String result, int method) {
		// Closed as soon as any reply arrives, empty or not, before parsing.
		requester.close();
		
		// A null or empty reply counts as a network failure.
		if (TextUtils.isEmpty(result)) {
			if (!silent) {
				NetworkChecker.showToast(activity, R.string.network_unavaliable);
			}
		}
		else
		{
			ApkGet apkGet;
			Gson gson = new Gson();
			
			switch (method) {
			case 101:
				apkGet = gson.fromJson(result, ApkGet.class);
				// Any non-zero code, such as 3000, becomes its BleCodes message and ends handling
				// without checking isRenew.
				if (apkGet.getCode() != 0) 
				{
					if (!silent) 
					{
						NetworkChecker.showToast(activity, BleCodes.codeToMessage(apkGet.getCode()));
					}
					break;
				}
				
				if (apkGet.isRenew()) 
				{
					UpdateInfo info = apkGet.getUpdate();
					if (info != null)
					{
						String logMsg = "update info: " + info.toString();
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								activity);
						dialog.setTitle(R.string.update_info);
						dialog.setMessage(activity.getString(R.string.new_version_name) + info.getVersionName()
										+ "\n\n" + activity.getString(R.string.update_descriptions)
										+ "\n" + info.getDescription());
						// A forced update offers only the confirm button, and setCancelable(false)
						// stops back from closing the prompt.
						if (!info.isEnforce()) {
							dialog.setNegativeButton(R.string.cancel,
									new DismissUpdateListener(this));
						}
						dialog.setPositiveButton(R.string.yes,
								new ConfirmUpdateListener(this, info));
						dialog.setCancelable(false);
						// Checked just before show, so no dialog is attached to a finishing
						// activity.
						if (!activity.isFinishing()) {
							dialog.create().show();
						}
					}
				}
				else
				{
					if (!silent)
					{
						NetworkChecker.showToast(activity,
								R.string.new_version_unfound);
					}
				}
				break;
			default:
				break;
			}
			
		}
	}

	public final void checkUpdate(boolean silent) {
		this.silent = silent;
		if (NetworkChecker.isNetworkAvailable(activity)) {
			int version = NetworkChecker.getVersionCode(activity);
			
			// For example, version code 12 gives "/app/android/12/check".
			String urlPostfix = "/app/:type/:version/check";
			urlPostfix = urlPostfix.replace(":type", "android");
			urlPostfix = urlPostfix.replace(":version", version + "");
			
			// The body is empty because the version travels in the path; 101 comes back as method
			// in onResult.
			requester.postJson( urlPostfix, "", 101);
		} else {
			if (!silent) {
				NetworkChecker.showToast(activity, R.string.network_unavaliable);
			}
		}
	}
}
