/*
 * Runs on the fragment's handler after a pull-to-refresh gesture and passes the fragment to
 * SmartFragmentPullRefresh.disablePullAndUpdate.
 */
package cn.tallerix.jieyan.fragment;

final class RefreshListenerRunnable implements Runnable {

    final PullRefreshRefreshListener listener;

    RefreshListenerRunnable(PullRefreshRefreshListener pullrefreshrefreshlistener) {
        super();
        this.listener = pullrefreshrefreshlistener;
    }

    @Override
    public final void run() {
        SmartFragmentPullRefresh.disablePullAndUpdate(listener.pullRefresh);
    }
}
