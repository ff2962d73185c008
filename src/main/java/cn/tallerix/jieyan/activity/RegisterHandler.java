/*
 * Handler for RegisterActivity with two message codes. Code 101 drives a countdown on the
 * send-code button, ticking once a second by resending itself. Code 104 closes the login screen,
 * opens TransitionActivity and finishes registration.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.tallerix.jieyan.R;

final class RegisterHandler extends Handler {
		RegisterHandler(RegisterActivity a) {
			this.activity = a;
		}

		final RegisterActivity activity;

		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Starting at 3, the ticks show 2秒, 1秒 and 0秒; the next tick sees 0 and restores
				// and enables the button.
				if (this.activity.countdown == 0) {
					this.activity.sendCodeButton.setText(R.string.send_code);
					this.activity.sendCodeButton.setEnabled(true);
				} else {
					this.activity.countdown -= 1;
					this.activity.sendCodeButton.setText(this.activity.countdown
							+ "秒");
					this.activity.sendCodeButton.setPadding(50, 3, 50, 3);
					sendEmptyMessageDelayed(101, 1000L);
				}
				break;
			case 104:
				LoginActivity.getInstance().finish();
				Intent intent = new Intent(activity, TransitionActivity.class);
				this.activity.startActivity(intent);
				this.activity.finish();
			default:
				break;
			}
		}
	}
