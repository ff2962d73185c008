/*
 * Turns app-defined broadcast actions into BluetoothMultiService calls. These cover writing a
 * command, binding or unbinding a device, starting or stopping a scan, requesting status,
 * reconnecting the last device and disconnecting. A connectivity change uploads pending data only
 * when NetworkChecker reports a connected network.
 */
package cn.tallerix.jieyan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.util.NetworkChecker;

final class ActionReceiver extends BroadcastReceiver {
	private final BluetoothMultiService service;

	ActionReceiver(BluetoothMultiService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Each intent must carry an action, because equals is called on it directly.
		String action = intent.getAction();
		if (action.equals("cn.tallerix.jieyan.writedata")) {
			// A missing data extra passes null to writeCommand.
			service.writeCommand(intent.getByteArrayExtra("data"));
		} else if (action.equals("cn.tallerix.jieyan.binddevice")) {
			service.connectDevice((BluetoothDeviceVo) intent.getSerializableExtra("device"));
		} else if (action.equals("cn.tallerix.jieyan.unbinddevice")) {
			service.unbindDevice();
		} else if (action.equals("cn.tallerix.jieyan.actionfinddevice")) {
			// The isstick extra is false when absent.
			service.startScan(intent.getBooleanExtra("isstick", false));
		} else if (action.equals("cn.tallerix.jieyan.actionstopfind")) {
			service.stopScan();
		} else if (action.equals("cn.tallerix.jieyan.actiongetdata")) {
			service.requestStatus();
		} else if (action.equals("cn.tallerix.jieyan.uploaddata")) {
			service.connectLastDevice(true);
		} else if (action.equals("cn.tallerix.jieyan.actioncloseconnect")) {
			service.disconnect();
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && NetworkChecker.isNetworkAvailable(context)) {
			service.uploadPendingData();
		}
	}
}
