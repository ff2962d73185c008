/*
 * Turns Bluetooth on when the dialog button is clicked and clears BindAsyncActivity's
 * enableDialogShown flag. When built with enable set, it also locks the pull-to-refresh list and
 * the action layout.
 */
package cn.tallerix.jieyan.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class BluetoothEnableListener implements DialogInterface.OnClickListener
{
	final BindAsyncActivity activity;
	private final BluetoothAdapter adapter;
	private final boolean enable;

	BluetoothEnableListener(BindAsyncActivity activity,
			BluetoothAdapter adapter, boolean enable)
	{
		this.activity = activity;
		this.adapter = adapter;
		this.enable = enable;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.enableDialogShown = false;
		adapter.enable();
		if (enable)
		{
			activity.refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			activity.actionLayout.setClickable(false);
			// After 1500 ms, RestoreModeTask restores mode BOTH, calls updateState(false) and
			// makes the layout clickable again.
			activity.uiHandler.postDelayed(new RestoreModeTask(this), 1500);
		}
	}
}
