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
                pullRefresh.updateBindView();
            }
        } else {
            //绑定之后才允许同步操作,否则坚决屏蔽广播接受
            if (s.equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                pullRefresh.startSync(false);
                return;
            }
            if (s.equals("cn.tallerix.jieyan.bindresult") || s.equals("cn.tallerix.jieyan.saoyan")) {
                pullRefresh.updateBindView();
            }
            if (s.equals("cn.tallerix.jieyan.connecting")) {
                //正在连接,禁止刷新操作
                pullRefresh.syncIcon.clearAnimation();
                pullRefresh.syncBar.setVisibility(0);
                pullRefresh.isConnecting = true;
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    //蓝牙未开启
                    pullRefresh.syncBar.setClickable(true);
                    pullRefresh.syncIcon.setImageResource(0x7f02001a);
                    pullRefresh.syncTitle.setText(pullRefresh.a(0x7f0a00ec));
                    pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00ee));
                    pullRefresh.syncTitle.setTextColor(pullRefresh.d().getColor(0x7f070015));
                    pullRefresh.syncText.setTextColor(pullRefresh.d().getColor(0x7f070015));
                    pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.PULL_FROM_START);
                    pullRefresh.pullListView.i();
                    pullRefresh.showBluetoothDialog(pullRefresh.bluetoothAdapter);
                    return;
                }
                //如果正在进行历史数据同步,不允许允许同步
                pullRefresh.syncBar.setClickable(false);
                pullRefresh.syncTitle.setTextColor(pullRefresh.d().getColor(0x7f070013));
                pullRefresh.syncText.setTextColor(pullRefresh.d().getColor(0x7f070000));
                pullRefresh.syncIcon.setImageResource(0x7f020046);
                pullRefresh.syncTitle.setText(pullRefresh.a(0x7f0a00e6));
                pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00e7));
                pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.DISABLED);
                pullRefresh.syncIcon.startAnimation(pullRefresh.syncAnimation);
            }
            if (s.equals("cn.tallerix.jieyan.asyncdata")) {
                //正在同步,禁止刷新操作
                pullRefresh.pullListView.i();
                pullRefresh.syncBar.setVisibility(0);
                pullRefresh.syncBar.setClickable(false);
                pullRefresh.syncIcon.setImageResource(0x7f020046);
                pullRefresh.syncIcon.startAnimation(pullRefresh.syncAnimation);
                pullRefresh.syncTitle.setText(pullRefresh.a(0x7f0a00e8));
                pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00e9));
                pullRefresh.syncTitle.setTextColor(pullRefresh.d().getColor(0x7f070013));
                pullRefresh.syncText.setTextColor(pullRefresh.d().getColor(0x7f070000));
                pullRefresh.isConnecting = false;
            }
            if (s.equals("cn.tallerix.jieyan.disconnect") || s.equals("cn.tallerix.jieyan.nofindbledevice")) {
                if (pullRefresh.isConnecting && pullRefresh.bluetoothAdapter.isEnabled()) {
                    //连接失败,可以刷新操作
                    pullRefresh.pullListView.i();
                    pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.PULL_FROM_START);
                    pullRefresh.syncBar.setVisibility(0);
                    pullRefresh.syncIcon.clearAnimation();
                    pullRefresh.syncIcon.setImageResource(0x7f02001a);
                    pullRefresh.syncTitle.setText(pullRefresh.a(0x7f0a00ec));
                    pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00ed));
                    pullRefresh.syncBar.setClickable(true);
                    pullRefresh.syncTitle.setTextColor(pullRefresh.d().getColor(0x7f070015));
                    pullRefresh.syncText.setTextColor(pullRefresh.d().getColor(0x7f070015));
                    pullRefresh.isConnecting = false;
                }
            }
            if (s.equals("cn.tallerix.jieyan.finishhalfasync")) {
                if (!pullRefresh.bluetoothAdapter.isEnabled()) {
                    return;
                }
                pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00ea));
            }
            if (s.equals("cn.tallerix.jieyan.finishasync") && pullRefresh.bluetoothAdapter.isEnabled()) {
                pullRefresh.syncIcon.clearAnimation();
                if (!NetworkChecker.isNetworkAvailable(pullRefresh.context)) {
                    //无网络
                    pullRefresh.onSyncFinishedOffline();
                    pullRefresh.pullListView.setMode(com.handmark.pulltorefresh.library.i.PULL_FROM_START);
                    pullRefresh.syncBar.setVisibility(8);
                } else {
                    pullRefresh.syncText.setText(pullRefresh.a(0x7f0a00eb));
                    pullRefresh.saveSyncData();
                    pullRefresh.onSyncFinishedOnline();
                    pullRefresh.handler.postDelayed(new LastSyncLabelRunnable(this), 2000L);
                }
            }
        }
    }
}
