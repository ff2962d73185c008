/*
 * Dialog click handler that returns DeviceListActivity to its search state. It dismisses the
 * dialog, clears the stored current MAC, deletes rows under the device content URI with no
 * selection, hides the device and bind panels, shows the search panel with the radar animation,
 * refreshes the list and starts a new device search. isBinding is reset only after all of that has
 * run.
 */
package cn.tallerix.jieyan.activity;

import android.content.DialogInterface;
import android.view.View;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.provider.DeviceContract;

final class ClearDeviceDialogListener implements DialogInterface.OnClickListener {
	final DeviceListActivity activity;
	ClearDeviceDialogListener(DeviceListActivity deviceListActivity) {
		activity=deviceListActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ExampleApplication.getInstance().setConfigParam("currentmac", null);
		activity.getContentResolver().delete(DeviceContract.CONTENT_URI, null, null);
		activity.deviceLayout.setVisibility(View.GONE);
		activity.bindLayout.setVisibility(View.GONE);
		activity.searchLayout.setVisibility(View.VISIBLE);
		activity.radarImage.startAnimation(activity.radarAnimation);
		activity.refreshDeviceList();
		ExampleApplication.getInstance().findDevice();
		activity.isBinding=false;
	}
	
	
}
