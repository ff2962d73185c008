/*
 * Posted 2000 ms after a finished sync while the network is available; it re-enables pulling from
 * the top, hides the status bar, and sets the pull header's last-updated label from the
 * application's stored last sync time.
 */
package cn.tallerix.jieyan.fragment;

import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;

final class LastSyncLabelRunnable implements Runnable {

    final PullRefreshStatusReceiver receiver;

    LastSyncLabelRunnable(PullRefreshStatusReceiver pullrefreshstatusreceiver) {
        super();
        this.receiver = pullrefreshstatusreceiver;
    }

    @Override
    public final void run() {
        //释放刷新控件
        receiver.pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
        receiver.pullRefresh.statusLayout.setVisibility(View.GONE);
        receiver.pullRefresh.loadingLayout.setLastUpdatedLabel("上次同步于 " + ExampleApplication.getInstance().getLastTime());
    }
}
