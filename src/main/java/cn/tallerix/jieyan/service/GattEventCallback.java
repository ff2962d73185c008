/*
 * Feeds one GATT connection's events into BluetoothMultiService. State changes go to the service
 * and start service discovery once connected, and discovered services are handed over only on
 * success. Notified values are broadcast and posted to the service handler.
 */
package cn.tallerix.jieyan.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;

import cn.tallerix.jieyan.infor.DataUnit;

final class GattEventCallback extends BluetoothGattCallback {
	private final BluetoothMultiService service;

	GattEventCallback(BluetoothMultiService service) {
		this.service = service;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		service.onConnectionStateChanged(gatt, newState);
		if (newState == BluetoothProfile.STATE_CONNECTED) {
			gatt.discoverServices();
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			service.handleServices(gatt.getServices());
		}
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		BluetoothMultiService.broadcastUpdate(service, "com.example.ti.ble.common.ACTION_DATA_NOTIFY", characteristic);
		// Message 105 carries a DataUnit made of the device address, the value bytes and the UUID
		// string. sendToTarget moves its handling from the GATT callback thread to the handler's
		// thread.
		service.handler.obtainMessage(105, new DataUnit(gatt.getDevice().getAddress(), characteristic.getValue(),
				characteristic.getUuid().toString())).sendToTarget();
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		BluetoothMultiService.broadcastUpdate(service, "com.example.ti.ble.common.ACTION_DATA_WRITE", characteristic);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		// Clears the busy flag whatever the status, so a failed descriptor write also frees the
		// service.
		service.busy = false;
	}
}
