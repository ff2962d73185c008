/*
 * Handler for DeviceListActivity, bound to the creating thread's looper. It calls
 * refreshDeviceList on message 101 and ignores all other codes.
 */
package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Message;

final class DeviceHandler extends Handler
{
	final DeviceListActivity activity;

	DeviceHandler(DeviceListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 101:
			{
				activity.refreshDeviceList();
			}
				break;
			default:
				break;
		}
	}
}
