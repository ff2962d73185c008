/*
 * Turns app broadcasts and Bluetooth state changes into the pull-refresh fragment's sync UI:
 * status bar icon, texts, colours, clickability, spin animation and list refresh mode. While no
 * device is bound, only the bindresult and saoyan actions get through, and both rebuild the pager.
 * Once bound, a Bluetooth state change starts a sync and stops there. Other actions walk through
 * the connecting, syncing, failure and finished stages, and isConnecting is shared between the
 * connecting, syncing and disconnect branches.
 */
package cn.tallerix.jieyan.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.NetworkChecker;

final class PullRefreshStatusReceiver extends BroadcastReceiver {

    final SmartFragmentPullRefresh pullRefresh;

    PullRefreshStatusReceiver(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (!ExampleApplication.getInstance().isBind()) {
            //更新界面状态
            String updateString = "update isBind" + ExampleApplication.getInstance().isBind();
            if (s.equals("cn.tallerix.jieyan.bindresult") || s.equals("cn.tallerix.jieyan.saoyan")) {
                pullRefresh.setupPager();
            }
        } else {
            //绑定之后才允许同步操作,否则坚决屏蔽广播接受
            if (s.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                pullRefresh.startSync(false);
                return;
            }
            // The checks below are separate ifs rather than else-ifs, but each compares against a
            // different action, so at most one applies to a broadcast.
            if (s.equals("cn.tallerix.jieyan.bindresult") || s.equals("cn.tallerix.jieyan.saoyan")) {
                pullRefresh.setupPager();
            }
            if (s.equals("cn.tallerix.jieyan.connecting")) {
                //正在连接,禁止刷新操作
                pullRefresh.statusIcon.clearAnimation();
                pullRefresh.statusLayout.setVisibility(View.VISIBLE);
                // Set before the Bluetooth check, so it stays true on the Bluetooth-off path and a
                // later disconnect or no-device broadcast can show the failure state once
                // Bluetooth is on.
                pullRefresh.isConnecting = true;
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    //蓝牙未开启
                    pullRefresh.statusLayout.setClickable(true);
                    pullRefresh.statusIcon.setImageResource(R.drawable.nav_bluetooth);
                    pullRefresh.statusTitleView.setText(pullRefresh.getString(R.string.sync_failed));
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.click_to_open));
                    pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(R.color.nav_color_1));
                    pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(R.color.nav_color_1));
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.listView.onRefreshComplete();
                    SmartFragmentPullRefresh.showOpenBluetoothDialog(pullRefresh, pullRefresh.bluetoothAdapter);
                    return;
                }
                //如果正在进行历史数据同步,不允许允许同步
                pullRefresh.statusLayout.setClickable(false);
                pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(R.color.color_black));
                pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(R.color.msg_grey));
                pullRefresh.statusIcon.setImageResource(R.drawable.nav_sync);
                pullRefresh.statusTitleView.setText(pullRefresh.getString(R.string.auto_sync_in_progress));
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.please_wait));
                pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
                pullRefresh.statusIcon.startAnimation(pullRefresh.spinAnimation);
            }
            if (s.equals("cn.tallerix.jieyan.asyncdata")) {
                //正在同步,禁止刷新操作
                pullRefresh.listView.onRefreshComplete();
                pullRefresh.statusLayout.setVisibility(View.VISIBLE);
                pullRefresh.statusLayout.setClickable(false);
                pullRefresh.statusIcon.setImageResource(R.drawable.nav_sync);
                pullRefresh.statusIcon.startAnimation(pullRefresh.spinAnimation);
                pullRefresh.statusTitleView.setText(pullRefresh.getString(R.string.syncing));
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.keep_lighter_near));
                pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(R.color.color_black));
                pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(R.color.msg_grey));
                // Clearing isConnecting means a disconnect during data transfer no longer shows
                // the failure prompt below.
                pullRefresh.isConnecting = false;
            }
            if (s.equals("cn.tallerix.jieyan.disconnect") || s.equals("cn.tallerix.jieyan.nofindbledevice")) {
                // A disconnect counts as a failure only while still connecting with Bluetooth on;
                // with Bluetooth off, the connecting branch has already shown its own prompt.
                if (pullRefresh.isConnecting && pullRefresh.bluetoothAdapter.isEnabled()) {
                    //连接失败,可以刷新操作
                    pullRefresh.listView.onRefreshComplete();
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.statusLayout.setVisibility(View.VISIBLE);
                    pullRefresh.statusIcon.clearAnimation();
                    pullRefresh.statusIcon.setImageResource(R.drawable.nav_bluetooth);
                    pullRefresh.statusTitleView.setText(pullRefresh.getString(R.string.sync_failed));
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.lighter_not_connected));
                    pullRefresh.statusLayout.setClickable(true);
                    pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(R.color.nav_color_1));
                    pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(R.color.nav_color_1));
                    pullRefresh.isConnecting = false;
                }
            }
            if (s.equals("cn.tallerix.jieyan.finishhalfasync")) {
                // Halfway through a sync only the subtitle changes, and only while Bluetooth is
                // on.
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    return;
                }
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.message_full_async));
            }
            if (s.equals("cn.tallerix.jieyan.finishasync") && pullRefresh.bluetoothAdapter.isEnabled()) {
                pullRefresh.statusIcon.clearAnimation();
                // Without a network, the stats are shown and the bar hides at once. With a
                // network, the finish message stays while lighter use and user info are requested,
                // and LastSyncLabelRunnable hides the bar 2000 ms later.
                if (!NetworkChecker.isNetworkAvailable(pullRefresh.activity)) {
                    //无网络
                    pullRefresh.showSmokeStats();
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.statusLayout.setVisibility(View.GONE);
                } else {
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(R.string.message_sync_finish));
                    SmartFragmentPullRefresh.requestLighterUse(pullRefresh);
                    pullRefresh.requestUserInfo();
                    pullRefresh.handler.postDelayed(new LastSyncLabelRunnable(this), 2000L);
                }
            }
        }
    }
}
