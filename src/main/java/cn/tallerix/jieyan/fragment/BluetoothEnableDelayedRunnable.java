package cn.tallerix.jieyan.fragment;

final class BluetoothEnableDelayedRunnable implements Runnable {

    final BluetoothEnableClickListener clickListener;

    BluetoothEnableDelayedRunnable(BluetoothEnableClickListener bluetoothenableclicklistener) {
        super();
        this.clickListener = bluetoothenableclicklistener;
    }

    @Override
    public final void run() {
        clickListener.pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.BOTH);
        clickListener.pullRefresh.startSync(false);
        clickListener.pullRefresh.syncBar.setClickable(true);
    }
}
