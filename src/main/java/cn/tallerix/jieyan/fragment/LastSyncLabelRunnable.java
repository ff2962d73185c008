package cn.tallerix.jieyan.fragment;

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
        receiver.pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.PULL_FROM_START);
        receiver.pullRefresh.syncBar.setVisibility(8);
        receiver.pullRefresh.loadingLayout.setLastUpdatedLabel("上次同步于 " + ExampleApplication.getInstance().getLastTime());
    }
}
