/*
 * Reacts to pull gestures on the list: once a pull reaches the PULL_TO_REFRESH state and a device
 * is bound, the status bar is hidden and the list is set to pull only from the start. Other
 * states, and any pull while unbound, change nothing.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;
import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;

final class PullRefreshStateListener implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ListView> {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshStateListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onPullEvent(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView, com.handmark.pulltorefresh.library.PullToRefreshBase.State state, com.handmark.pulltorefresh.library.PullToRefreshBase.Mode direction) {
        if (state.equals(com.handmark.pulltorefresh.library.PullToRefreshBase.State.PULL_TO_REFRESH) && ExampleApplication.getInstance().isBind()) {
            pullRefresh.statusLayout.setVisibility(View.GONE);
            pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

}
