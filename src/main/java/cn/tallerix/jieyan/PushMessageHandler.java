/*
 * Receives push messages. Notification messages get the base handling and are then stored and
 * alerted through handleNotification. Custom messages go to a MessageClickTask posted on a Handler
 * bound to the calling thread, which therefore must have a Looper.
 */
package cn.tallerix.jieyan;

import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

final class PushMessageHandler extends UmengMessageHandler {
	final ExampleApplication app;

	PushMessageHandler(ExampleApplication app) {
		this.app = app;
	}

	@Override
	public void dealWithNotificationMessage(Context context, UMessage msg) {
		super.dealWithNotificationMessage(context, msg);
		String format = "notif custom: %s token %s";
		String text = String.format(format,  msg.custom, msg.after_open);

		app.handleNotification(context, msg);

	}

	@Override
	public void dealWithCustomMessage(Context context, UMessage msg) {
		Handler handler = new Handler();
		handler.post(new MessageClickTask(this, msg, context));
	}
}
