/*
 * Content observer that turns each change notice into message 110 on the given handler. The list
 * reload in MsgListHandler therefore runs on that handler's thread.
 */
package cn.tallerix.jieyan.activity;

import android.database.ContentObserver;
import android.os.Handler;

final class MsgListObserver extends ContentObserver {
	final MsgListActivity activity;
	private Handler handler;

	public MsgListObserver(MsgListActivity a, Handler handler) {
		super(handler);
		this.activity = a;
		this.handler = handler;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.obtainMessage(110).sendToTarget();
	}
	
}
