/*
 * Posted by PullRefreshListener; when run, it calls fetchLighterUse on that listener's
 * BindAsyncActivity.
 */
package cn.tallerix.jieyan.activity;

final class DelayedRefreshTask implements Runnable
{
	private final PullRefreshListener listener;

	DelayedRefreshTask(PullRefreshListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.fetchLighterUse();
	}
}
