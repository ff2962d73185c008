/*
 * ContentObserver for DeviceListActivity that turns every content change into message 101 on the
 * handler it was built with, so the change is dealt with by that handler's code on the handler's
 * thread.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Handler;

@SuppressLint("HandlerLeak")
final class DeviceObserver extends ContentObserver {
	final DeviceListActivity activity;
	private Handler handler;
	
	public DeviceObserver(DeviceListActivity deviceListActivity, Handler handler) {
		super(handler);
		activity=deviceListActivity;
		this.handler=handler;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		handler.obtainMessage(101).sendToTarget();
	}
	
	
}
