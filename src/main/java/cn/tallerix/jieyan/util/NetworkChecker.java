/*
 * Static helpers for network state, the app version code, short toasts and time formatting.
 */
package cn.tallerix.jieyan.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.SimpleDateFormat;

public final class NetworkChecker {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, and that counts as unavailable.
		return info != null && info.isConnected();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives 0 when the package manager does not know this package.
			return 0;
		}
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String formatTime(long millis) {
		// Formats in the default time zone as 24-hour hours and minutes, such as 13:05. A new
		// formatter is made on each call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("HH:mm").format(millis);
	}

	public static String formatDate(String millis) {
		try {
			// Expects epoch milliseconds as a decimal string; in UTC, for example, "0" gives
			// 1970-01-01 00:00. Non-numeric or null input gives an empty string.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.parseLong(millis));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
