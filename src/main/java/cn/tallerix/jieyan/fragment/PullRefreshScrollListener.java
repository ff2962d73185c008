/*
 * Watches the list's scroll state so that a touch scroll hides the fragment's status bar and, when
 * a device is bound, restores pulling from the top.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;
import android.widget.AbsListView;

import cn.tallerix.jieyan.ExampleApplication;

final class PullRefreshScrollListener implements AbsListView.OnScrollListener {

    final SmartFragmentPullRefresh pullRefresh;
    /**
     * Set when a touch scroll starts and cleared at idle; a fling leaves its value unchanged.
     */
    private boolean scrolling;
    private int scrollState;

    PullRefreshScrollListener(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
        scrolling = false;
        scrollState = 0;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
        // States 0, 1 and 2 are AbsListView's SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL and
        // SCROLL_STATE_FLING.
        switch (i) {
            case 0:
                scrolling = false;
                break;

            // Scrolling !
            case 1:
                pullRefresh.statusLayout.setVisibility(View.GONE);
                //如果没有绑定状态不允许刷新
                if (ExampleApplication.getInstance().isBind()) {
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                }
                scrolling = true;
                break;

            case 2:
                break;
        }
    }
}
