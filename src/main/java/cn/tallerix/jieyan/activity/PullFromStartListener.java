/*
 * Pull-event listener for BindAsyncActivity's list. Once a pull reaches PULL_TO_REFRESH while a
 * device is bound, it hides the action layout and limits the list to pulling from the start.
 */
package cn.tallerix.jieyan.activity;

import android.view.View;
import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullFromStartListener implements PullToRefreshBase.OnPullEventListener<ListView>
{
	final BindAsyncActivity activity;

	PullFromStartListener(BindAsyncActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction)
	{
		// Both conditions must hold; with nothing bound, or in any other pull state, mode and
		// layout stay as they were.
		if (state.equals(PullToRefreshBase.State.PULL_TO_REFRESH)
				&& ExampleApplication.getInstance().isBind())
		{
			activity.actionLayout.setVisibility(View.GONE);
			activity.refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
}
