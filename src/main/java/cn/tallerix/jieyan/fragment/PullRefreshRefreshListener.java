/*
 * Pull-to-refresh listener for the fragment's list. onRefresh posts a RefreshListenerRunnable to
 * the fragment's handler, so the update runs in a later pass of that handler's queue rather than
 * inside the library's callback.
 */
package cn.tallerix.jieyan.fragment;

import android.widget.ListView;

final class PullRefreshRefreshListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView> {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshRefreshListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> pulltorefreshbase) {
        pullRefresh.handler.post(new RefreshListenerRunnable(this));
    }

}
