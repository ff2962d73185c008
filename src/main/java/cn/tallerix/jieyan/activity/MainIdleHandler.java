/*
 * Idle callback that runs one update check with true when MainActivity's message queue is idle. It
 * returns false, so the queue removes it after that single run.
 */
package cn.tallerix.jieyan.activity;

import android.os.MessageQueue;

import cn.tallerix.jieyan.util.UpdateChecker;

final class MainIdleHandler implements MessageQueue.IdleHandler {
		final MainActivity activity;

		MainIdleHandler(MainActivity a) {
			activity = a;
		}

		public final boolean queueIdle() {
			UpdateChecker checker = new UpdateChecker(this.activity);
			checker.checkUpdate(true);
			return false;
		}
	}
