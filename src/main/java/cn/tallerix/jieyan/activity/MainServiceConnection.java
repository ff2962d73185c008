/*
 * Binds MainActivity to its Bluetooth service. On connect, the binder is cast to LocalBinder,
 * which works only for that in-process binder, and the service is stored on the activity. On
 * disconnect, the field is set to null, so callers must check for null before using it.
 */
package cn.tallerix.jieyan.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.tallerix.jieyan.service.LocalBinder;

final class MainServiceConnection implements ServiceConnection {
		final MainActivity activity;

		MainServiceConnection(MainActivity a) {
			this.activity = a;
		}

		public final void onServiceConnected(ComponentName name, IBinder binder) {
			activity.bluetoothService = ((LocalBinder) binder).getService();
		}

		public final void onServiceDisconnected(ComponentName name) {
			activity.bluetoothService = null;
		}
	}
