package cn.tallerix.jieyan.fragment;

import android.widget.ListView;

final class PullRefreshRefreshListener implements com.handmark.pulltorefresh.library.l<ListView> {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshRefreshListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void a(com.handmark.pulltorefresh.library.e<ListView> pulltorefreshbase) {
        pullRefresh.handler.post(new RefreshListenerRunnable(this));
    }

}
