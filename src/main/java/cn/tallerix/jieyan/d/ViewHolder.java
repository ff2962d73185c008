/*
 * Caches a row's name and status TextViews so that getView does not look them up again.
 */
package cn.tallerix.jieyan.d;

import android.widget.TextView;

final class ViewHolder {

	ViewHolder(BluetoothDeviceAdapter bluetoothDeviceAdapter) {
		super();
		adapter = bluetoothDeviceAdapter;
	}

	final BluetoothDeviceAdapter adapter;
	TextView nameView;
	TextView statusView;
}
