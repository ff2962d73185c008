/*
 * Runnable posted by RefreshListener that redraws its fragment's list and ends the pull-to-refresh
 * state.
 */
package cn.tallerix.jieyan.fra.article;

final class DelayedRefreshTask implements Runnable {
	final RefreshListener refreshListener;

	DelayedRefreshTask(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public final void run() {
		refreshListener.fragment.refreshList();
	}
}
