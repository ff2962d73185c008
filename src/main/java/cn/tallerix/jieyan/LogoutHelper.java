/*
 * Ends the user session: clears the "config" preferences, deletes every row of the user provider
 * and opens the login screen; also holds a static, process-wide bitmap cache.
 */
package cn.tallerix.jieyan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.tallerix.jieyan.activity.LoginActivity;
import cn.tallerix.jieyan.provider.UserContract;

import java.util.HashMap;

public final class LogoutHelper {

	/** 登出系统 */
	public static void logout(final Context context) {
		ExampleApplication.getInstance().clearConfig();// 清除緩存
		context.getContentResolver().delete(UserContract.CONTENT_URI, null, null);
		Intent intent = new Intent(context, LoginActivity.class);
		// Starting an activity from a non-Activity context requires a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);

	}

	public static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

}
