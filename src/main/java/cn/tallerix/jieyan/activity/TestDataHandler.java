/*
 * Handler that reloads TestDataShowActivity's records when it receives what code 0, the code
 * TestDataObserver sends.
 */
package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Message;

final class TestDataHandler extends Handler {
		final TestDataShowActivity activity;

		TestDataHandler(TestDataShowActivity a) {
			this.activity = a;
		}

		public final void handleMessage(Message msg) {
			if (msg.what == 0) {
				this.activity.loadRecords();
			}
		}
	}
