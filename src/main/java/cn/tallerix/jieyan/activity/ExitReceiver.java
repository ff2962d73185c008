/*
 * Receiver registered by BaseActivity2 for its exit action; any broadcast delivered here finishes
 * that activity.
 */
package cn.tallerix.jieyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ExitReceiver extends BroadcastReceiver {
		final BaseActivity2 activity;

		ExitReceiver(BaseActivity2 activity) {
			this.activity = activity;
		}

		public final void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
