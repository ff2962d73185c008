/*
 * Runnable posted by PushMessageHandler for custom messages; it reports a click for the message to
 * the push tracker, then stores and broadcasts it through saveMessage.
 */
package cn.tallerix.jieyan;

import android.content.Context;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

final class MessageClickTask implements Runnable {
	private final PushMessageHandler handler;
	private final UMessage msg;
	private final Context context;

	MessageClickTask(PushMessageHandler handler, UMessage msg, Context context) {
		this.handler = handler;
		this.msg = msg;
		this.context = context;
	}

	@Override
	public void run() {
		UTrack.getInstance(handler.app.getApplicationContext()).trackMsgClick(
				msg);
		handler.app.saveMessage(context, msg);
	}
}
