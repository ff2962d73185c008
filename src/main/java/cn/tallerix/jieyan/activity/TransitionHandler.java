/*
 * Handler for TransitionActivity. On code 100, it opens MainActivity with the activity's user as
 * an extra and finishes itself. Every message, including 100, is then passed to the base Handler.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class TransitionHandler extends Handler {
		final TransitionActivity activity;

		TransitionHandler(TransitionActivity a) {
			this.activity = a;
		}

		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// If the activity is already finishing, the jump is skipped, so MainActivity is
				// not opened from a screen that is closing.
				if (activity.isFinishing()) {
					break;
				}
				// 跳转到进入主页面
				Intent intent2 = new Intent(activity, MainActivity.class);
				intent2.putExtra("user", this.activity.user);
				activity.startActivity(intent2);
				activity.finish();
			}
			// 父类处理结果
			super.handleMessage(msg);
		}
	}
