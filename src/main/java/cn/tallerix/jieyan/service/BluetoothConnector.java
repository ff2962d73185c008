/*
 * Forwards the service's connect-state and ready-data broadcasts to a callback. connect registers
 * for both actions and disconnect unregisters. Each broadcast arrives as its action plus its state
 * extra.
 */
package cn.tallerix.jieyan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class BluetoothConnector extends BroadcastReceiver {
	private final ServiceCallback callback;

	public BluetoothConnector(ServiceCallback callback) {
		this.callback = callback;
	}

	public void connect() {
		IntentFilter filter = new IntentFilter("cn.tallerix.jieyan.service.connectstate");
		filter.addAction("cn.tallerix.jieyan.service.onreadydata");
		callback.getContext().registerReceiver(this, filter);
	}

	public void disconnect() {
		callback.getContext().unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The state is -1 when the intent carries no state extra.
		callback.onResponse(intent.getAction(), intent.getIntExtra("state", -1));
	}
}
