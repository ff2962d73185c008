/*
 * Handler bound to a BindAsyncActivity; each message is passed to the base Handler and its what
 * code is read.
 */
package cn.tallerix.jieyan.activity;

import android.os.Handler;
import android.os.Message;

final class BindAsyncHandler extends Handler {
		final BindAsyncActivity activity;

		BindAsyncHandler(BindAsyncActivity a) {
			activity = a;
		}

		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
		}

	}
