/*
 * Negative button of the receiver's enable-Bluetooth prompt; it only dismisses the dialog and
 * leaves Bluetooth off.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{
	final BluetoothStateReceiver receiver;

	DismissListener(BluetoothStateReceiver receiver)
	{
		this.receiver = receiver;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
