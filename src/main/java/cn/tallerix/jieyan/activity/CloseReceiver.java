/*
 * Receiver that finishes its BaseActivity on every broadcast it gets, without checking the action.
 */
package cn.tallerix.jieyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver {
		final BaseActivity activity;

		CloseReceiver(BaseActivity a) {
			this.activity = a;
		}

		public final void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
