package cn.tallerix.jieyan.fragment;

import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;

final class PullRefreshStateListener implements com.handmark.pulltorefresh.library.k<ListView> {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshStateListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void a(com.handmark.pulltorefresh.library.q state) {
        if (state.equals(com.handmark.pulltorefresh.library.q.PULL_TO_REFRESH) && ExampleApplication.getInstance().isBind()) {
            pullRefresh.syncBar.setVisibility(8);
            pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.PULL_FROM_START);
        }
    }

}
