/*
 * Handles the positive button of the open-Bluetooth dialog by clearing the fragment's dialog flag,
 * asking the adapter to turn on, and locking pull-to-refresh and the status bar.
 * BluetoothEnableDelayedRunnable is then scheduled to unlock them and resync.
 */
package cn.tallerix.jieyan.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

final class BluetoothEnableClickListener implements DialogInterface.OnClickListener {

    final SmartFragmentPullRefresh pullRefresh;
    private final BluetoothAdapter adapter;
    /**
     * Set to true by the only constructor, so every click takes the lock-and-retry branch.
     */
    private final boolean enabled;

    BluetoothEnableClickListener(SmartFragmentPullRefresh pullRefreshFragmentSmart, BluetoothAdapter bluetoothadapter) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
        adapter = bluetoothadapter;
        enabled = true;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        pullRefresh.enableDialogShown = false;
        adapter.enable();
        if (enabled) {
            //正在打开蓝牙不允许刷新操作
            pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
            pullRefresh.statusLayout.setClickable(false);
            // enable() returns before the radio is on, so the resync waits 1500 ms on the
            // fragment's handler instead of running at once.
            pullRefresh.handler.postDelayed(new BluetoothEnableDelayedRunnable(this), 1500L);
        }
        return;
    }

}
