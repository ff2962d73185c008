/*
 * Runs 1500 ms after the user agrees to turn on Bluetooth, undoing the locks set by
 * BluetoothEnableClickListener: it restores pulling from both ends, starts a sync, and makes the
 * status bar clickable again.
 */
package cn.tallerix.jieyan.fragment;

final class BluetoothEnableDelayedRunnable implements Runnable {

    final BluetoothEnableClickListener clickListener;

    BluetoothEnableDelayedRunnable(BluetoothEnableClickListener bluetoothenableclicklistener) {
        super();
        this.clickListener = bluetoothenableclicklistener;
    }

    @Override
    public final void run() {
        clickListener.pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        clickListener.pullRefresh.startSync(false);
        clickListener.pullRefresh.statusLayout.setClickable(true);
    }
}
