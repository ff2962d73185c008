/*
 * Drives DeviceListActivity from four broadcast actions. A Bluetooth state change that finds the
 * adapter off raises a prompt the user must answer. A bind result closes the progress dialog and
 * the activity. A no-device report shows the bind-failure dialog once. A search-no-device report
 * swaps the radar search view for the empty view.
 */
package cn.tallerix.jieyan.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class BluetoothStateReceiver extends BroadcastReceiver
{
	final DeviceListActivity activity;

	BluetoothStateReceiver(DeviceListActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
		{
			// Reads the adapter's current state instead of the intent extras, so any state-change
			// broadcast while off brings up the prompt.
			if (!activity.bluetoothAdapter.isEnabled())
			{
				// 弹出对话框提示用户是否打开
				new AlertDialog.Builder(activity)
						.setTitle("提示")
						.setMessage("蓝牙处于关闭状态，是否打开")
						.setPositiveButton("是",
								new EnableBluetoothListener(this))
						.setNegativeButton("否", new DismissListener(this))
						.setCancelable(false).show();
			}
		} else if (action.equals("cn.tallerix.jieyan.bindresult"))
		{
			activity.progressDialog.cancel();
			activity.finish();
		} else if (action.equals("cn.tallerix.jieyan.nofindbledevice"))
		{
			if (!activity.isBinding)
			{
				// Set before the dialog shows, so a repeated broadcast neither shows it twice nor
				// lets the search branch below run afterwards.
				activity.isBinding = true;

				activity.progressDialog.cancel();
				activity.showBindFailedDialog();
			}
		} else if (action.equals("cn.tallerix.jieyan.searchnodev"))
		{
			if (!activity.isBinding
					&& activity.searchLayout.getVisibility() == View.VISIBLE)
			{
				activity.radarImage.clearAnimation();
				activity.searchLayout.setVisibility(View.GONE);
				activity.emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
