/*
 * Delayed task posted by BindAsyncReceiver that calls updateState(false) on the receiver's
 * activity.
 */
package cn.tallerix.jieyan.activity;

final class ResetBindRunnable implements Runnable {
		final BindAsyncReceiver receiver;

		ResetBindRunnable(BindAsyncReceiver r) {
			this.receiver = r;
		}

		public final void run() {
			receiver.activity.updateState(false);
		}
	}
