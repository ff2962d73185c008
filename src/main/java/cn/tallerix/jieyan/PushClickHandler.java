/*
 * Notification click handler installed in onCreate. A launch request acts only when the app is not
 * in the foreground: the base class launches the app, then, because false is passed, the alert
 * goes out as a broadcast. Opening an activity is left to the base class.
 */
package cn.tallerix.jieyan;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

final class PushClickHandler extends UmengNotificationClickHandler {
	final ExampleApplication app;

	PushClickHandler(ExampleApplication app) {
		this.app = app;
	}

	@Override
	public void dealWithCustomAction(Context context, UMessage msg) {
		String format = "msgclick: %s";
		String text = String.format(format, msg.custom);

	}

	

	@Override
	public void launchApp(Context context, UMessage msg) {
		if (!ExampleApplication.isAppInForeground(ExampleApplication.getInstance().getApplicationContext())) {
			super.launchApp(context, msg);
			app.showMessageAlert(app.currentActivity, msg, false);  
		}
		
	}

	@Override
	public void openActivity(Context context, UMessage msg) {
		super.openActivity(context, msg);
	}

}
