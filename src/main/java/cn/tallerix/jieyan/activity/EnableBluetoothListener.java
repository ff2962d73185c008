/*
 * Positive button of the receiver's prompt. It calls enable on DeviceListActivity's adapter, and
 * AlertDialog closes itself after the click.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class EnableBluetoothListener implements DialogInterface.OnClickListener
{
	final BluetoothStateReceiver receiver;

	EnableBluetoothListener(BluetoothStateReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		receiver.activity.bluetoothAdapter.enable();
	}
}
