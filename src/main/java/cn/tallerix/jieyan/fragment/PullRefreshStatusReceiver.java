package cn.tallerix.jieyan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.tallerix.jieyan.ExampleApplication;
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
            if (s.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                pullRefresh.startSync(false);
                return;
            }
            if (s.equals("cn.tallerix.jieyan.bindresult") || s.equals("cn.tallerix.jieyan.saoyan")) {
                pullRefresh.setupPager();
            }
            if (s.equals("cn.tallerix.jieyan.connecting")) {
                //正在连接,禁止刷新操作
                pullRefresh.statusIcon.clearAnimation();
                pullRefresh.statusLayout.setVisibility(0);
                pullRefresh.isConnecting = true;
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    //蓝牙未开启
                    pullRefresh.statusLayout.setClickable(true);
                    pullRefresh.statusIcon.setImageResource(0x7f02001a);
                    pullRefresh.statusTitleView.setText(pullRefresh.getString(0x7f0a00ec));
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00ee));
                    pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070015));
                    pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070015));
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.listView.onRefreshComplete();
                    SmartFragmentPullRefresh.showOpenBluetoothDialog(pullRefresh, pullRefresh.bluetoothAdapter);
                    return;
                }
                //如果正在进行历史数据同步,不允许允许同步
                pullRefresh.statusLayout.setClickable(false);
                pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070013));
                pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070000));
                pullRefresh.statusIcon.setImageResource(0x7f020046);
                pullRefresh.statusTitleView.setText(pullRefresh.getString(0x7f0a00e6));
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00e7));
                pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
                pullRefresh.statusIcon.startAnimation(pullRefresh.spinAnimation);
            }
            if (s.equals("cn.tallerix.jieyan.asyncdata")) {
                //正在同步,禁止刷新操作
                pullRefresh.listView.onRefreshComplete();
                pullRefresh.statusLayout.setVisibility(0);
                pullRefresh.statusLayout.setClickable(false);
                pullRefresh.statusIcon.setImageResource(0x7f020046);
                pullRefresh.statusIcon.startAnimation(pullRefresh.spinAnimation);
                pullRefresh.statusTitleView.setText(pullRefresh.getString(0x7f0a00e8));
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00e9));
                pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070013));
                pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070000));
                pullRefresh.isConnecting = false;
            }
            if (s.equals("cn.tallerix.jieyan.disconnect") || s.equals("cn.tallerix.jieyan.nofindbledevice")) {
                if (pullRefresh.isConnecting && pullRefresh.bluetoothAdapter.isEnabled()) {
                    //连接失败,可以刷新操作
                    pullRefresh.listView.onRefreshComplete();
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.statusLayout.setVisibility(0);
                    pullRefresh.statusIcon.clearAnimation();
                    pullRefresh.statusIcon.setImageResource(0x7f02001a);
                    pullRefresh.statusTitleView.setText(pullRefresh.getString(0x7f0a00ec));
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00ed));
                    pullRefresh.statusLayout.setClickable(true);
                    pullRefresh.statusTitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070015));
                    pullRefresh.statusSubtitleView.setTextColor(pullRefresh.getResources().getColor(0x7f070015));
                    pullRefresh.isConnecting = false;
                }
            }
            if (s.equals("cn.tallerix.jieyan.finishhalfasync")) {
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    return;
                }
                pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00ea));
            }
            if (s.equals("cn.tallerix.jieyan.finishasync") && pullRefresh.bluetoothAdapter.isEnabled()) {
                pullRefresh.statusIcon.clearAnimation();
                if (!NetworkChecker.isNetworkAvailable(pullRefresh.activity)) {
                    //无网络
                    pullRefresh.showSmokeStats();
                    pullRefresh.listView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefresh.statusLayout.setVisibility(8);
                } else {
                    pullRefresh.statusSubtitleView.setText(pullRefresh.getString(0x7f0a00eb));
                    SmartFragmentPullRefresh.requestLighterUse(pullRefresh);
                    pullRefresh.requestUserInfo();
                    pullRefresh.handler.postDelayed(new LastSyncLabelRunnable(this), 2000L);
                }
            }
        }
    }
}
