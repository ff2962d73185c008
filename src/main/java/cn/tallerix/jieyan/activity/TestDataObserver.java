/*
 * Content observer that sends message 0 to the given handler on each change. TestDataHandler then
 * reloads the records on that handler's thread.
 */
package cn.tallerix.jieyan.activity;

import android.database.ContentObserver;
import android.os.Handler;

final class TestDataObserver extends ContentObserver {
	final TestDataShowActivity activity;
	private Handler handler;
	
	public TestDataObserver(TestDataShowActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.obtainMessage(0).sendToTarget();
	}
}
