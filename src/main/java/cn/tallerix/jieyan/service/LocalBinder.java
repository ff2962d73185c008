/*
 * Binder that hands clients in the same process the BluetoothMultiService instance itself.
 */
package cn.tallerix.jieyan.service;

import android.os.Binder;

public class LocalBinder extends Binder {
	private final BluetoothMultiService service;

	LocalBinder(BluetoothMultiService service) {
		this.service = service;
	}

	public BluetoothMultiService getService() {
		return service;
	}
}
