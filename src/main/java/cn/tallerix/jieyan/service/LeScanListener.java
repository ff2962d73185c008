/*
 * Passes each device found by a BLE scan, with its raw scan record, to the service; the rssi is
 * dropped.
 */
package cn.tallerix.jieyan.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

final class LeScanListener implements BluetoothAdapter.LeScanCallback {
	private final BluetoothMultiService service;

	LeScanListener(BluetoothMultiService service) {
		this.service = service;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
		service.saveScannedDevice(device, scanRecord);
	}
}
