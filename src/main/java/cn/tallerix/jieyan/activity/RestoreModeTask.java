/*
 * Runs 1500 ms after BluetoothEnableListener locks the list: it restores pulling both ways, calls
 * updateState(false) and makes the action layout clickable again.
 */
package cn.tallerix.jieyan.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RestoreModeTask implements Runnable
{
	private final BluetoothEnableListener listener;

	RestoreModeTask(BluetoothEnableListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		listener.activity.refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		listener.activity.updateState(false);
		listener.activity.actionLayout.setClickable(true);
	}
}
