/*
 * Handler run by MsgListObserver's messages. On what code 110, it reloads the message list and
 * then marks on the application that no new message is pending.
 */
package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.ExampleApplication;

final class MsgListHandler extends Handler {
		MsgListHandler(MsgListActivity a) {
			this.activity = a;
		}

		final MsgListActivity activity;

		public final void handleMessage(Message msg) {
			if (msg.what == 110) {
				activity.loadMessages();
				ExampleApplication.getInstance().setMsgIn(false);
			}
		}
	}
