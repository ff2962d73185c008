/*
 * Does not fetch inline; it posts a DelayedRefreshTask to the activity's UI handler, so
 * fetchLighterUse runs on a later pass of that handler's queue.
 */
package cn.tallerix.jieyan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的监听器
 * 
 * 
 */
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final BindAsyncActivity activity;

	PullRefreshListener(BindAsyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		activity.uiHandler.post(new DelayedRefreshTask(this));
	}
}
