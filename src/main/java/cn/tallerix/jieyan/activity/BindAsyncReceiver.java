/*
 * Reacts to bind, Bluetooth and sync broadcasts by updating BindAsyncActivity's status views and
 * its pull-to-refresh mode. When no device is bound, only the bind result is acted on and
 * pull-to-refresh is disabled. When a device is bound, the sync start, failure, half-finish and
 * finish actions each restyle the status icon, title and subtitle. The viewUpdated flag is cleared
 * at sync start and after a failure is shown.
 */
package cn.tallerix.jieyan.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.NetworkChecker;

final class BindAsyncReceiver extends BroadcastReceiver {
		BindAsyncReceiver(BindAsyncActivity activity) {
			this.activity = activity;
		}

		final BindAsyncActivity activity;

		public final void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When no device is bound, refresh is disabled for every action received, not only for
			// a bind result.
			if(!ExampleApplication.getInstance().isBind()){
				// 绑定结果
				if (action.equals("cn.tallerix.jieyan.bindresult")) {
					this.activity.updateBluetoothViews();
				}
				// 没有绑定，禁用下拉刷新
				activity.refreshList.setMode(Mode.DISABLED);
			}else{
				// A Bluetooth adapter state change schedules ResetBindRunnable after 1500 ms,
				// which calls updateState(false) on the activity.
				if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			    {
					if(ExampleApplication.getInstance().isBind()){
						activity.uiHandler.postDelayed(new ResetBindRunnable(this), 1500);
					}
			    }
				// 绑定结果
				if (action.equals("cn.tallerix.jieyan.bindresult")) {
					// 更新界面
					this.activity.updateBluetoothViews();
				}
				// 开始同步数据
				if (action.equals("cn.tallerix.jieyan.asyncdata")) {
					// The sync and failure branches return early while Bluetooth is off, so the
					// status area keeps its previous state.
					if(!activity.bluetoothAdapter.isEnabled()){
						return;
					}
					activity.refreshList.onRefreshComplete();
					activity.actionLayout.setVisibility(View.VISIBLE);
					activity.statusIcon.setImageResource(R.drawable.nav_sync);
					activity.statusIcon.startAnimation(activity.spinAnimation);
					activity.statusTitle.setText(activity.getString(R.string.syncing));
					activity.statusSubtitle.setText(activity.getString(R.string.keep_lighter_near));
					activity.statusTitle.setTextColor(activity.getResources().getColor(R.color.color_black));
					activity.statusSubtitle.setTextColor(activity.getResources().getColor(R.color.msg_grey));
					this.activity.viewUpdated = false;
				}
				// 设备断开，或者未找到蓝牙设备
				if (action.equals("cn.tallerix.jieyan.disconnect")||action.equals("cn.tallerix.jieyan.nofindbledevice")) {
					// A disconnect or not-found broadcast is ignored while viewUpdated is false.
					// Sync start sets it to false, so the failure state shows only after the flag
					// is set true again.
					if (!this.activity.viewUpdated) {
						return;
					}
					if (!activity.bluetoothAdapter.isEnabled()) {
						return;
					}
					activity.refreshList.onRefreshComplete();
					// Pull in either direction is re-enabled, and the action layout becomes
					// clickable so the user can retry.
					activity.refreshList.setMode(Mode.BOTH);
					activity.actionLayout.setVisibility(View.VISIBLE);
					activity.actionLayout.setClickable(true);
					activity.statusIcon.clearAnimation();
					activity.statusIcon.setImageResource(R.drawable.nav_bluetooth);
					activity.statusTitle.setText(activity.getString(R.string.sync_failed));
					activity.statusSubtitle.setText(activity.getString(R.string.lighter_not_connected));
					activity.statusTitle.setTextColor(activity.getResources().getColor(R.color.nav_color_1));
					activity.statusSubtitle.setTextColor(activity.getResources().getColor(R.color.nav_color_1));
					this.activity.viewUpdated = false;
				}
				// 半同步完成，没有结束
				if (action.equals("cn.tallerix.jieyan.finishhalfasync")) {
					if(!activity.bluetoothAdapter.isEnabled()){
						return;
					}
					activity.statusSubtitle
							.setText(activity.getString(R.string.message_full_async));
				}
				// 全同步完成
				if (action.equals("cn.tallerix.jieyan.finishasync") && activity.bluetoothAdapter.isEnabled()) {
			     	activity.statusIcon.clearAnimation();
			     	// With no network, the user gets a toast and pull from start, and the action
			     	// layout is hidden. With a network, lighter use is fetched and
			     	// RefreshLabelTask runs 2000 ms later.
			     	if(!NetworkChecker.isNetworkAvailable(activity)){
			     		activity.showToast(R.string.warning_no_network);
			     		// 网络失败，可以下拉刷新
			     		this.activity.refreshList.setMode(Mode.PULL_FROM_START);
						this.activity.actionLayout.setVisibility(View.GONE);
			     	}else{
						activity.statusSubtitle
								.setText(activity.getString(R.string.message_sync_finish));
						activity.fetchLighterUse();
						activity.uiHandler.postDelayed(new RefreshLabelTask(this), 2000);
			     	}
				}
			}
		}
	}
