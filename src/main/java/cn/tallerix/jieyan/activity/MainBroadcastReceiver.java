/*
 * Updates MainActivity from broadcasts, checking each known action in its own if. A bind result
 * sets the status text to normal or off from the lighterStatus extra. A message alert opens a
 * dialog built from the title and text extras. A notification turns the three indicators grey and
 * marks on the application that a message has come in.
 */
package cn.tallerix.jieyan.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;

final class MainBroadcastReceiver extends BroadcastReceiver {
		final MainActivity activity;

		MainBroadcastReceiver(MainActivity a) {
			this.activity = a;
		}

		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cn.tallerix.jieyan.bindresult")) {
				// A missing lighterStatus extra reads as false, so the status text shows off.
				boolean status = intent.getBooleanExtra("lighterStatus", false);
				if (status) {
					this.activity.statusText.setText(R.string.text_ble_normal);
				} else {
					this.activity.statusText.setText(R.string.text_ble_off);
				}
			}
			if (action.equals("cn.tallerix.jieyan.msgalert")) {
				new AlertDialog.Builder(this.activity)
						.setTitle(intent.getStringExtra("title"))
						.setMessage(intent.getStringExtra("text"))
						.setPositiveButton("确定", null).show();
			}
			action.equals("cn.tallerix.jieyan.custommsg");
			if (action.equals("cn.tallerix.jieyan.notification")) {
				activity.indicatorOne
						.setBackgroundResource(R.drawable.check_grey);
				activity.indicatorTwo
						.setBackgroundResource(R.drawable.check_grey);
				activity.indicatorThree
						.setBackgroundResource(R.drawable.check_grey);
				ExampleApplication.getInstance().setMsgIn(true);
			}
		}
	}
