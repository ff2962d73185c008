/*
 * Runs BluetoothMultiService's messages on the main thread and chooses the action by message code.
 * The codes stop the scan, handle data units and a ready device, start uploads, collect upload
 * replies, report a sync timeout, and report when no command characteristic was found. Sync
 * outcomes go out as a "finishasync" broadcast whose "asyncresult" is 2 for a failed upload and 3
 * for message 109.
 */
package cn.tallerix.jieyan.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.infor.DataUnit;
import cn.tallerix.jieyan.infor.SyncSmokeData;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

final class ServiceHandler extends Handler {
	private final BluetoothMultiService service;

	ServiceHandler(BluetoothMultiService service) {
		// The main looper makes every message, and each change to uploadTasks made here, run on
		// one thread.
		super(Looper.getMainLooper());
		this.service = service;
	}

	private void finishSync(int result) {
		Intent intent = new Intent("cn.tallerix.jieyan.finishasync");
		intent.putExtra("asyncresult", result);
		service.sendBroadcast(intent);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			service.stopScan();
			break;
		case 105:
			service.handleDataUnit((DataUnit) msg.obj);
			break;
		case 106:
			service.onDeviceReady((BluetoothDeviceVo) msg.obj);
			break;
		case 107:
			// 107 drops a pending 109 before the upload starts.
			removeMessages(109);
			service.uploadPendingData();
			break;
		case 108:
			// obj is the String[] that UploadThread sends: its thread name and the reply body,
			// null when the request failed.
			String[] res = (String[]) msg.obj;
			SyncSmokeData data = null;
			try {
				data = res[1] == null ? null : new Gson().fromJson(res[1], SyncSmokeData.class);
			} catch (JsonParseException e) {
				// not JSON (an error page, a cut reply): the upload failed
			}
			// Any failed reply cancels the whole sync: pending tasks are dropped, the pending 109
			// is removed and result 2 is broadcast.
			if (data == null || data.getCode() != 0) {
				service.uploadTasks.clear();
				removeMessages(109);
				finishSync(2);
			} else if (service.uploadTasks.remove(res[0]) != null && service.uploadTasks.isEmpty()) {
				service.syncData();
			}
			break;
		case 109:
			finishSync(3);
			break;
		case 111:
			// 111 broadcasts only when the command characteristic is still null.
			if (service.commandCharacteristic == null) {
				service.sendBroadcast(new Intent("cn.tallerix.jieyan.nofindbledevice"));
			}
			break;
		}
	}
}
