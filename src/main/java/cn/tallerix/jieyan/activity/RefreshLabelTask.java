/*
 * Built with a BindAsyncReceiver. It re-enables pulling in both directions and fills the
 * record-count, last-sync and last-updated labels from the application's stored values.
 */
package cn.tallerix.jieyan.activity;

import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 更新下拉刷新的文字内容
 * 
 * 
 */
final class RefreshLabelTask implements Runnable 
{
	private final BindAsyncReceiver parent;

	RefreshLabelTask(BindAsyncReceiver parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		// 更新活动提示布局
		parent.activity.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		parent.activity.recordsLabel.setText(ExampleApplication.getInstance()
				.getAsyncNum() + "条");
		parent.activity.lastSyncText.setText(ExampleApplication.getInstance()
				.getLastTime());

		// 更新刷新布局
		parent.activity.actionLayout.setVisibility(View.GONE);
		parent.activity.loadingLayout.setLastUpdatedLabel("上次同步于 "
				+ ExampleApplication.getInstance().getLastTime());
	}
}
