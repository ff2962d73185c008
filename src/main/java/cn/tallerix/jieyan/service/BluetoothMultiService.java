/*
 * Runs as a bound Android service that owns one BLE GATT connection to the lighter device and
 * bridges it to the app's content providers, the HTTP backend and the UI through broadcasts.
 * Scanning and connectDevice lead to handleServices, which picks out the command, notify and data
 * characteristics and posts message 106. onDeviceReady sends a time-sync command, and
 * handleDataUnit turns each 5-byte record into a stored timestamp and each 10-byte record into a
 * version plus a bind or firmware request. The shared state is gatt, commandCharacteristic and the
 * busy flag. busy is raised by the write helpers and cleared by broadcastUpdate, and several steps
 * are chained through delayed handler messages.
 */
package cn.tallerix.jieyan.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.FirmwareUpdateActivity;
import cn.tallerix.jieyan.activity.LoginActivity;
import cn.tallerix.jieyan.activity.MainActivity;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.NetworkChecker;
import cn.tallerix.jieyan.infor.BindData;
import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.infor.DataUnit;
import cn.tallerix.jieyan.infor.FirmwareGet;
import cn.tallerix.jieyan.infor.User;
import cn.tallerix.jieyan.provider.DeviceContract;
import cn.tallerix.jieyan.provider.ProviderUtils;
import cn.tallerix.jieyan.provider.SaveNumsContract;
import cn.tallerix.jieyan.provider.UserContract;
import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

import com.example.ti.ble.common.GattConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ResultCallback so HttpRequester replies arrive in onResult. The request code passed
 * to postJson selects the branch there: 0 for bind, 1 for unbind, 110 for the firmware check.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class BluetoothMultiService extends Service implements ResultCallback {

	public final static String TAG = BluetoothMultiService.class.getSimpleName();

	// Filled from byte 2 of a 10-byte data unit in handleDataUnit.
	public int firmwareVersion;

	// Service binder
	private IBinder binder = new LocalBinder(this);

	// The remote device last handed to connectGatt. connectDevice compares against it to decide
	// whether the existing gatt can be reused, and the bind request reads its address.
	private BluetoothDevice device;

	private BluetoothAdapter bluetoothAdapter = null;
	// Used by connectDevice to ask the system for the current GATT connection state before
	// connecting.
	private BluetoothManager bluetoothManager = null;

	/** BLE gateway **/
	BluetoothGatt gatt;
	/** BLE characteristic used to send/receive commands **/
	BluetoothGattCharacteristic commandCharacteristic;
	// Set before checked writes and cleared in broadcastUpdate. isGattReady refuses new work while
	// it is set, and waitForIdle polls it, so volatile makes a change from another thread visible.
	volatile boolean busy = false;
	volatile boolean canWrite = true;

	// The characteristic matching BleCodes.notifyUuid in a service other than the two fixed-UUID
	// ones; handleServices enables its notifications.
	private BluetoothGattCharacteristic dataCharacteristic = null;

	// Found by fixed UUIDs in handleServices and only handed out through the getters at the end of
	// the class.
	private BluetoothGattService primaryService = null;
	private BluetoothGattService secondaryService = null;
	protected BluetoothGattCharacteristic notifyCharacteristic;
	protected BluetoothGattCharacteristic writeCharacteristic;
	protected BluetoothGattCharacteristic spareCharacteristic;

	// Delayed message codes posted here: 101 ten seconds after a non-restart scan, 106 with the
	// ready device, 107 one second after the latest stored record, 109 after a sync starts or
	// finishes, and 111 ten seconds after connectLastDevice.
	Handler handler = new ServiceHandler(this);

	// Registered in onCreate for the app actions plus connectivity changes, and unregistered in
	// onDestroy.
	BroadcastReceiver receiver = new ActionReceiver(this);
	protected HttpRequester httpClient;

	// Keyed by "UploadThread" plus the index of the batch's last row. uploadPendingData adds
	// entries here and this class never removes them.
	HashMap<String, UploadThread> uploadTasks = new HashMap<String,UploadThread>();

	// Stops a second call from building batches while one pass of uploadPendingData is still
	// running.
	private boolean uploading = false;

	byte[] pendingBytes = new byte[]{};
	int pendingCount = 0;
	byte[] pendingData = new byte[]{};
	int pendingLength = 0;

	// Set in onCreate and returned by getInstance, so it is null until the service has been
	// created.
	static BluetoothMultiService instance = null;

	// When the app records a bound device, a reconnect to the saved MAC starts on every bind, with
	// the "connecting" broadcast. The same LocalBinder is returned either way.
	@Override
	public IBinder onBind(final Intent intent) {
		if (ExampleApplication.getInstance().isBind())
		{
			connectLastDevice(true);
		}
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		// For API level 18 and above, get a reference to BluetoothAdapter through
		// BluetoothManager.
		if (bluetoothManager == null) {
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			// Returning here leaves the adapter, httpClient and the receiver registration unset.
			if (bluetoothManager == null) {
				return;
			}
		}
		// The adapter comes from BluetoothAdapter.getDefaultAdapter, not from the manager obtained
		// just above.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		httpClient = new HttpRequester(this);
		
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("cn.tallerix.jieyan.writedata");

		localIntentFilter.addAction("cn.tallerix.jieyan.binddevice");
		localIntentFilter.addAction("cn.tallerix.jieyan.unbinddevice");
		localIntentFilter.addAction("cn.tallerix.jieyan.actionfinddevice");
		localIntentFilter.addAction("cn.tallerix.jieyan.actionstopfind");
		localIntentFilter.addAction("cn.tallerix.jieyan.actiongetdata");
		localIntentFilter.addAction("cn.tallerix.jieyan.uploaddata");
		localIntentFilter.addAction("cn.tallerix.jieyan.actioncloseconnect");
		localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, localIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		httpClient.close();
		unregisterReceiver(this.receiver);
		stopScan();
		disconnectGatt();
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	// Copies the characteristic's UUID and current value into a broadcast with the given action.
	// It then clears busy, which is what lets the next isGattReady-checked write go ahead.
	static void broadcastUpdate(BluetoothMultiService service, String action, BluetoothGattCharacteristic characteristic) {
		Intent intent = new Intent(action);
		intent.putExtra("com.example.ti.ble.common.EXTRA_UUID", characteristic.getUuid().toString());
		intent.putExtra("com.example.ti.ble.common.EXTRA_DATA", characteristic.getValue());
		service.sendBroadcast(intent);
		service.busy = false;
	}

	public static void doNothing() {
	}

	/**
	 * Save information in the database about the scanned device
	 */
	protected final void saveScannedDevice(BluetoothDevice device, byte[] scanRecord) {
		boolean isOwnDevice = false;
		// Walks the advertisement as length-prefixed entries, where each length byte is followed
		// by that many bytes. Example [2,1,6,3,2,-32,-1]: at index 0 the length is 2 and nothing
		// matches, so index becomes 2, and the loop's ++ moves it to 3. There the length is 3 and
		// bytes 4..6 are 2,-32,-1, so the device is taken as one of its own.
		for (int index = 0; index < scanRecord.length; index++) {
			int len = scanRecord[index] & 0xFF;
			if ((len > 0) && (index + 3 < scanRecord.length) && (scanRecord[(index + 1)] == 2) && (scanRecord[(index + 2)] == -32) && (scanRecord[(index + 3)] == -1)) {
				isOwnDevice = true;
				break;
			}
			// A zero length adds nothing here, so the loop simply steps to the next byte.
			index += len;
		}

		if (isOwnDevice) {
			ContentValues value = new ContentValues();
			value.put("name", device.getName());
			value.put("nick", device.getName());
			value.put("mac", device.getAddress());
			value.put("online", true);
			value.put("lasttime", System.currentTimeMillis());
			// Upserting on "mac" keeps one row per device across repeated scan results and
			// refreshes its online flag and time.
			ProviderUtils.upsert(this, DeviceContract.CONTENT_URI, value, "mac");
		}

	}

	// Every state change is broadcast with the device and the new state. Only the disconnected
	// state does further work.
	protected final void onConnectionStateChanged(BluetoothGatt gatt, int newState) {
		BluetoothDeviceVo device = new BluetoothDeviceVo(gatt.getDevice());
		Intent s = new Intent("cn.tallerix.jieyan.service.connectstate");
		s.putExtra("devices", device);
		s.putExtra("state", newState);
		sendBroadcast(s);

		switch (newState) {
		case BluetoothProfile.STATE_CONNECTED:
			break;
		case BluetoothProfile.STATE_CONNECTING:
			break;
		case BluetoothProfile.STATE_DISCONNECTED:
			Intent i = new Intent("cn.tallerix.jieyan.disconnect");
			sendBroadcast(i);
			// The gatt passed to the callback is closed, but the fields are cleared only when it
			// is still the current connection. A late callback from an older connection therefore
			// cannot wipe a newer one.
			gatt.close();

			if (this.gatt == gatt) {
				commandCharacteristic = null;
				this.gatt = null;
			}
			break;
		case BluetoothProfile.STATE_DISCONNECTING:
			break;
		default:
			break;
		}

	}

	// Announces readiness, then writes the phone's clock to the device. android.text.format.Time
	// months run 0 to 11. The year is split into a low and a high byte: 2024 gives 2024%256 = 232
	// and 2024/256 = 7.
	protected final void onDeviceReady(BluetoothDeviceVo device) {
		Intent i = new Intent("cn.tallerix.jieyan.service.onreadydata");
		i.putExtra("devices", device);
		sendBroadcast(i);

		// send time sync command
		Time now = new Time();
		now.setToNow();
		int seconds = now.second;
		int minutes = now.minute;
		int hours = now.hour;
		int day = now.monthDay;
		int month = now.month;
		int years = now.year;
		int yeartemp1 = years % 256;
		int yeartemp2 = (int) (years / 256);
		String syncInfo = AppUtils.toHex(seconds, minutes, hours, day, month, yeartemp1, yeartemp2);
		// The hex text "0000" is placed before the seven values ahead of conversion to bytes.
		syncInfo = "0000" + syncInfo;
		byte[] sendInfo = AppUtils.hexToBytes(syncInfo);
		writeCommand(sendInfo);

	}

	// Each byte is rebuilt as element 1 of AppUtils.splitNibbles times 16 plus element 0. For
	// example {2,1} gives 1*16+2 = 18. The (byte) cast applies only to the high-part product.
	protected final void handleDataUnit(DataUnit data) {
		byte[] d;
		d = data.getData();
		if (d.length == 5) {
			String mac = data.getMac();
			byte[] secondNibbles = AppUtils.splitNibbles(d[0]);
			int second = (byte) (secondNibbles[1] * 16) + secondNibbles[0];
			byte[] minuteNibbles = AppUtils.splitNibbles(d[1]);
			int minute = (byte) (minuteNibbles[1] * 16) + minuteNibbles[0];
			byte[] hourNibbles = AppUtils.splitNibbles(d[2]);
			int hour = (byte) (hourNibbles[1] * 16) + hourNibbles[0];
			byte[] dayNibbles = AppUtils.splitNibbles(d[3]);
			int day = (byte) (dayNibbles[1] * 16) + dayNibbles[0];
			byte[] monthNibbles = AppUtils.splitNibbles(d[4]);
			int month = monthNibbles[0] + (byte) (monthNibbles[1] * 16);

			Time now = new Time();
			now.setToNow();
			// The record carries no year, so the current year is used and the time is normalised
			// to epoch milliseconds.
			now.set(second, minute, hour, day, month, now.year);
			ContentValues value = new ContentValues();
			value.put("lasttime", now.normalize(true));
			value.put("uid", ExampleApplication.getInstance().getUserId());
			value.put("mac", mac);
			value.put("hasupload", 0);
			// insertIfAbsent keyed on mac plus lasttime means a record the device sends again is
			// not stored twice.
			ProviderUtils.insertIfAbsent(this, SaveNumsContract.CONTENT_URI, value, "mac", "lasttime");
			handler.removeMessages(107);
			// Removing before reposting makes a burst of records yield a single 107 message, one
			// second after the last one.
			handler.sendEmptyMessageDelayed(107, 1000);
		} else if (d.length == 10) {
			String mac = data.getMac();

			AppUtils.splitNibbles(d[0]);
			AppUtils.splitNibbles(d[1]);

			byte[] versionNibbles = AppUtils.splitNibbles(d[2]);
			int version = (byte) (versionNibbles[1] * 16) + versionNibbles[0];
			firmwareVersion = version;

			AppUtils.splitNibbles(d[3]);
			AppUtils.splitNibbles(d[4]);
			AppUtils.splitNibbles(d[5]);
			AppUtils.splitNibbles(d[6]);
			AppUtils.splitNibbles(d[7]);
			AppUtils.splitNibbles(d[8]);
			AppUtils.splitNibbles(d[9]);

			// save version

			ContentValues value = new ContentValues();
			value.put("version", version);
			value.put("mac", mac);
			ProviderUtils.upsert(this, DeviceContract.CONTENT_URI, value, "mac");

			// Sync starts either way. If no MAC is saved, or the saved one differs, a bind request
			// (code 0) is posted with the colon-free address. Otherwise a firmware check for this
			// version is posted (code 110).
			String oldMac = ExampleApplication.getInstance().getConfigParam("currentmac");
			startSync();
			if (TextUtils.isEmpty(oldMac) || !oldMac.equals(mac)) {
				// bind request
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("mac", this.device.getAddress().replace(":", ""));
				map.put("versionCode", version);
				map.put("versionName", Integer.toString(version));
				httpClient.postJson("/lighter/bind", JsonUtils.toJson(map), 0);
			} else {
				httpClient.postJson("/app/firmware/" + version + "/check", "", 110);
			}
		}
	}

	// Logs every service and characteristic UUID, then classifies the services. The service
	// f000ffc0 supplies the notify and write characteristics, and notifications are enabled on the
	// notify one. The service f000ccc0 is only recorded. Any other service is searched for the
	// BleCodes notify and write UUIDs. Message 106 is posted only when the services list is not
	// null.
	public final void handleServices(List<BluetoothGattService> services) {
		if (services != null) {
			List<BluetoothGattCharacteristic> characteristicList = new ArrayList<BluetoothGattCharacteristic>();
			if (services.size() > 0) {
				for (int i = 0; i < services.size(); i++) {
					List<BluetoothGattCharacteristic> characteristics = services.get(i).getCharacteristics();
					if (characteristics.size() > 0) {
						for (int j = 0; j < characteristics.size(); j++) {
							characteristicList.add(characteristics.get(j));
						}
					}
				}
			}
			for (int i = 0; i < characteristicList.size(); i++) {
				Log.w(TAG, "charList2 " + characteristicList.get(i).getUuid().toString());
			}
			for (int i = 0; i < services.size(); i++) {
				Log.w(TAG, "serviceList2 " + services.get(i).getUuid().toString());
			}
			for (BluetoothGattService service : services) {
				List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
				if (service.getUuid().toString().compareTo("f000ffc0-0451-4000-b000-000000000000") == 0) {
					for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
						if (characteristic.getUuid().toString().equals("f000ffc1-0451-4000-b000-000000000000")) {
							notifyCharacteristic = characteristic;
						}
						if (characteristic.getUuid().toString().equals("f000ffc2-0451-4000-b000-000000000000")) {
							writeCharacteristic = characteristic;
						}
					}
					enableNotification(notifyCharacteristic);
					primaryService = service;
					continue;
				}
				if (service.getUuid().toString().compareTo("f000ccc0-0451-4000-b000-000000000000") == 0) {
					secondaryService = service;
					continue;
				}
				for (BluetoothGattCharacteristic characteristic : characteristics) {
					if (characteristic.getUuid().toString().equalsIgnoreCase(BleCodes.notifyUuid.toString())) {
						this.dataCharacteristic = characteristic;
						try {
							// The 100 ms sleeps before and after enabling notifications block the
							// calling thread and space this descriptor write from neighbouring
							// GATT operations.
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if ((this.dataCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
							enableNotification(this.dataCharacteristic);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					if (characteristic.getUuid().toString().equalsIgnoreCase(BleCodes.writeUuid.toString())) {
						commandCharacteristic = characteristic;
						enableNotification(commandCharacteristic);
					}
				}
			}
			BluetoothDeviceVo vo = new BluetoothDeviceVo(gatt.getDevice());
			handler.obtainMessage(106, vo).sendToTarget();
		}
	}

	// With restart the scan starts again without touching the timeout. Otherwise any pending 101
	// is dropped and a fresh one is posted ten seconds ahead.
	public final void startScan(boolean restart) {
		if (restart) {
			bluetoothAdapter.startLeScan(this.scanCallback);
		} else {
			handler.removeMessages(101);
			handler.sendEmptyMessageDelayed(101, 10*1000);
			bluetoothAdapter.startLeScan(this.scanCallback);
		}
	}

	// The "searchnodev" broadcast goes out on every stop, including the one in onDestroy.
	public final void stopScan() {
		Intent i = new Intent("cn.tallerix.jieyan.searchnodev");
		sendBroadcast(i);
		bluetoothAdapter.stopLeScan(this.scanCallback);
	}

	final BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);

	// Closes the gatt without a disconnect request and drops the reference.
	protected final void disconnect() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		showToast("蓝牙连接已断开");
	}

	private void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	private void showToastById(int id) {
		showToast(getResources().getString(id));
	}

	final BluetoothGattCallback gattCallback = new GattEventCallback(this);

	// Works only when the system reports the device as disconnected; otherwise it returns false. A
	// gatt that already exists for the same address is reused through connect(). If that fails,
	// the code falls through, closes it, and opens a new direct (autoConnect false) connection. A
	// true result means a connection was requested, not that it succeeded.
	public final boolean connectDevice(BluetoothDeviceVo dev) {
		BluetoothDevice remoteDevice = bluetoothAdapter.getRemoteDevice(dev.getAddress());
		int state = bluetoothManager.getConnectionState(remoteDevice, BluetoothProfile.GATT);
		if (state == BluetoothProfile.STATE_DISCONNECTED) {
			// Previously connected device. Try to reconnect.
			if (gatt != null && remoteDevice != null && remoteDevice.getAddress().equals(this.device.getAddress())) {
				Intent ii = new Intent("cn.tallerix.jieyan.nofindbledevice");
				sendBroadcast(ii);

				if (gatt.connect()) {
					return true;
				} else {
					Log.w(TAG, "GATT re-connect failed.");
				}
			}
			if (remoteDevice == null) {
				Intent i = new Intent("cn.tallerix.jieyan.nofindbledevice");
				sendBroadcast(i);
				Log.w(TAG, "Device not found.  Unable to connect.");
				return false;
			} else {
				if (gatt != null) {
					gatt.close();
				}
				gatt = remoteDevice.connectGatt(this, false, gattCallback);
				this.device = remoteDevice;
			}
		} else {
			return false;
		}
		return true;
	}

	// Unlike enableCharacteristicNotification, this ignores busy and leaves it unchanged. It
	// returns -1 only when there is no adapter or gatt, and 0 whether or not the descriptor exists
	// or its write is accepted.
	public final int enableNotification(BluetoothGattCharacteristic characteristic) {
		if (bluetoothAdapter == null || gatt == null) {
			return -1;
		}
		gatt.setCharacteristicNotification(characteristic, true);
		BluetoothGattDescriptor d = characteristic.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG);
		if (d != null) {
			d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(d);
		}
		return 0;
	}

	// Deletes every stored record and reports how many were removed. The daily count grows when a
	// sync already ran today: 12 earlier plus 5 now gives 17. On a new day it restarts at 5.
	// Message 109 is then reposted one second later.
	protected final void syncData(){
		int numlast = getContentResolver().delete(SaveNumsContract.CONTENT_URI, null, null);
		showToast("共同步"+numlast+"条数据");
		if (ExampleApplication.getInstance().isAsyncToday())
		{
			ExampleApplication.getInstance().setAsyncNum(numlast + ExampleApplication.getInstance().getAsyncNum());
		}else
		{
			ExampleApplication.getInstance().setAsyncNum(numlast);
		}
		ExampleApplication.getInstance().updateAsyncTime();

		ExampleApplication.getInstance().setLastTime(NetworkChecker.formatTime(Calendar.getInstance().getTimeInMillis()));
		handler.removeMessages(109);
		handler.sendEmptyMessageDelayed(109, 1000);
	}

	// Reads every stored lasttime and sends them comma-joined in UploadThread batches. The flush
	// check happens before count is incremented, so the first batch holds 101 values (indices 0 to
	// 100) and later full batches hold 100. The last row always sends the remainder and broadcasts
	// "finishhalfasync". An empty table sends nothing, and a single row makes one batch of one.
	protected final void uploadPendingData() {
		if (!uploading) {
			uploading = true;
			Cursor findData = getContentResolver().query(SaveNumsContract.CONTENT_URI, null, null, null, null);
			List<String> result = new ArrayList<String>();
			while (findData.moveToNext()) {
				result.add(findData.getString(findData.getColumnIndex("lasttime")));
			}
			findData.close();
			int size = result.size();
			String resultStr = new String();
			int count = 0;
			int index = 0;

			while (index < size) {
				resultStr = resultStr.concat(result.get(index) + ",");
				if ((index + 1) != size) {
					// upload a full batch and start a new one
					if (count >= 100) {
						// Drops the trailing comma before the batch is wrapped as {"timestamps":
						// ...}.
						resultStr = resultStr.substring(0, resultStr.length() - 1);
						String threadName = UploadThread.class.getSimpleName() + Integer.toString(index);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("timestamps", resultStr);
						UploadThread temp = new UploadThread(handler, JsonUtils.toJson(map));
						temp.setName(threadName);
						uploadTasks.put(threadName, temp);
						temp.start();

						resultStr = new String();
						count = 0;
					}
					index = index + 1;
					count++;
				} else {
					// 这是最后一个 把剩下的发送出去
					Intent i = new Intent("cn.tallerix.jieyan.finishhalfasync");
					sendBroadcast(i);
					resultStr = resultStr.substring(0, resultStr.length() - 1);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("timestamps", resultStr);
					UploadThread thread = new UploadThread(handler, JsonUtils.toJson(map));
					String threadName = UploadThread.class.getSimpleName() + Integer.toString(index);
					thread.setName(threadName);
					uploadTasks.put(threadName, thread);
					thread.start();
					resultStr = new String();

					break;
				}
			}
			// The flag is cleared as soon as the threads are started, not when their uploads
			// finish.
			uploading = false;
		}

	}

	// A null result means the request failed and only produces a toast. For bind and unbind,
	// server code 100 wipes the config and user rows and opens LoginActivity as a new task.
	@Override
	public final void onResult(String result, int type) {
		if (result == null) {
			showToastById(R.string.networkerror);
		} else {
			Gson gson = new Gson();
			switch (type) {
			case 0:
				BindData bdata = gson.fromJson(result, BindData.class);
				if (bdata.getCode() != 0) {
					showToast(BleCodes.codeToMessage(bdata.getCode()));
					if (bdata.getCode() == 100) {
						ExampleApplication.getInstance().clearConfig();
						getApplicationContext().getContentResolver().delete(UserContract.CONTENT_URI, null, null);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
					return;
				}
				// With no gatt, a successful bind reply changes nothing here.
				if (gatt != null) {
					User user = bdata.getUser();
					boolean userInfo = user.isLighterStatus();
					if (!userInfo) {
						showToastById(R.string.connectnobind);
						return;
					} else {
						BluetoothDevice device = gatt.getDevice();
						// save mac to userinfoDB
						String mac = device.getAddress();
						ContentResolver resolver = getContentResolver();
						ContentValues values = new ContentValues();
						values.put("macs", mac);
						// The user row gets the MAC. Every device row then loses its userid before
						// this MAC's row receives it, so only one device row belongs to the user.
						resolver.update(UserContract.CONTENT_URI, values, "userid=?", new String[] { "" + user.getUserId() });

						values.clear();
						values.put("userid", "");
						resolver.update(DeviceContract.CONTENT_URI, values, null, null);

						values.put("userid", user.getUserId());
						resolver.update(DeviceContract.CONTENT_URI, values, "mac=?", new String[] { mac });

						ExampleApplication.getInstance().setConfigParam("currentmac", mac);
						ExampleApplication.getInstance().setBind(true);

						Intent intent = new Intent("cn.tallerix.jieyan.bindresult");
						intent.putExtra("lighterStatus", true);
						sendBroadcast(intent);
					}
				}
				break;
			case 1:
				BindData unbinddata = gson.fromJson(result, BindData.class);
				if (unbinddata.getCode() != 0) {
					showToast(BleCodes.codeToMessage(unbinddata.getCode()));
					if (unbinddata.getCode() == 100) {
						ExampleApplication.getInstance().clearConfig();
						getApplicationContext().getContentResolver().delete(UserContract.CONTENT_URI, null, null);
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
					}
					return;
				}
				User user = unbinddata.getUser();
				boolean userInfo = user.isLighterStatus();

				// For unbind, a false lighterStatus is the success case. It clears the saved MAC,
				// the user's macs and every device owner, then asks the gatt to disconnect.
				if (!userInfo) {
					showToastById(R.string.unbindsuccess);
					ExampleApplication.getInstance().setConfigParam("currentmac", null);
					ExampleApplication.getInstance().setBind(false);
					ContentResolver resolver = getContentResolver();
					ContentValues values = new ContentValues();
					values.put("macs", "");
					resolver.update(UserContract.CONTENT_URI, values, "userid=?", new String[] { "" + user.getUserId() });
					values.clear();
					values.put("userid", "");
					resolver.update(DeviceContract.CONTENT_URI, values, null, null);

					Intent intent = new Intent("cn.tallerix.jieyan.bindresult");
					intent.putExtra("lighterStatus", false);
					sendBroadcast(intent);
					disconnectGatt();
				} else {
					showToastById(R.string.unbindfail);
				}
				break;
			case 110:
				FirmwareGet verinfo = gson.fromJson(result, FirmwareGet.class);
				if (verinfo.getCode() != 0) {
					NetworkChecker.showToast(getApplicationContext(), BleCodes.codeToMessage(verinfo.getCode()));
					return;
				}
				// The raw JSON reply is handed to FirmwareUpdateActivity. Falling into default
				// afterwards does nothing further.
				if (verinfo.isRenew()) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getApplicationContext(), FirmwareUpdateActivity.class);
					intent.putExtra("friminfo", result);
					startActivity(intent);
				}
			default:
				break;
			}
		}
	}

	// MainActivity.resetState runs only for a non-empty value.
	protected final static void notifyMainActivity(String sValue) {
		if (!TextUtils.isEmpty(sValue)) {
			MainActivity.resetState();
		}
	}

	// Returns writeCharacteristic's 0 or -1 when a write is attempted. When isGattReady refuses,
	// it still returns 0.
	public final int writeByte(BluetoothGattCharacteristic characteristic, byte value) {
		int result = 0;
		Log.e(TAG, " write Chracteristic ");
		if (isGattReady()) {
			byte[] tempValue = new byte[1];
			tempValue[0] = value;
			characteristic.setValue(tempValue);
			busy = true;
			result = writeCharacteristic(characteristic);
		}

		return result;
	}

	// Not ready when there is no gatt or when an earlier checked write has not yet been cleared by
	// broadcastUpdate.
	private boolean isGattReady() {
		if (gatt == null) {
			Log.w("FirmwareUpdateActivity", "BluetoothGatt not initialized");
			return false;
		} else if (busy) {
			return false;
		} else {
			return true;
		}
	}

	// busy is raised even if the system rejects the write, so it stays set until broadcastUpdate
	// runs.
	public final int writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		int result = -1;
		if (gatt != null) {
			busy = true;
			if (gatt.writeCharacteristic(characteristic)) {
				result = 0;
			}
		}
		return result;
	}

	// Skips the busy check and does not set busy.
	public final boolean writeCharacteristicDirect(BluetoothGattCharacteristic characteristic) {
		if (gatt != null) {
			return gatt.writeCharacteristic(characteristic);
		}
		return false;

	}

	// Each step runs only if the previous one succeeded. busy is set only when a descriptor write
	// is actually attempted.
	public final boolean enableCharacteristicNotification(BluetoothGattCharacteristic c) {
		boolean result = false;

		if (isGattReady()) {
			result = gatt.setCharacteristicNotification(c, true);
			if (result) {
				BluetoothGattDescriptor d = c.getDescriptor(GattConstants.CLIENT_CHARACTERISTIC_CONFIG);
				if (d != null) {
					result = d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					if (result) {
						busy = true;
						result = gatt.writeDescriptor(d);
					}
				}
			}
		}
		return result;
	}

	public final boolean writeCharacteristicChecked(BluetoothGattCharacteristic c, Boolean holdWrites) {
		boolean result = false;
		// canWrite is lowered even when isGattReady then refuses the write.
		if (holdWrites) {
			canWrite = false;
		}
		if (isGattReady()) {
			busy = true;
			result = gatt.writeCharacteristic(c);
		}

		return result;
	}

	public final boolean writeByteChecked(BluetoothGattCharacteristic characteristic, byte value) {
		boolean result = false;
		if (isGattReady()) {
			byte[] tempValue = new byte[1];
			tempValue[0] = value;
			characteristic.setValue(tempValue);
			busy = true;
			result = gatt.writeCharacteristic(characteristic);
		}
		return result;
	}

	// Only requests the disconnect. Closing and clearing the fields happen in
	// onConnectionStateChanged once the disconnected state arrives.
	private void disconnectGatt() {
		if (gatt != null) {
			gatt.disconnect();
		}
	}

	// Posts an empty JSON object; the reply comes back to onResult under code 1.
	protected final void unbindDevice() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		httpClient.postJson("/lighter/unbind", JsonUtils.toJson(map), 1);
	}

	public final boolean reconnect() {
		if (gatt != null) {
			return gatt.connect();
		}
		return false;
	}

	// An existing gatt with a command characteristic just restarts the sync. Otherwise the saved
	// MAC, if any, is reconnected, with search only controlling the "connecting" broadcast.
	// Message 111 is posted on each call without removing earlier ones.
	public final void connectLastDevice(Boolean search) {
		if (gatt != null && commandCharacteristic != null) {
			startSync();
		} else {
			String address = ExampleApplication.getInstance().getConfigParam("currentmac");
			if (!TextUtils.isEmpty(address)) {
				if (search)
				{
					sendBroadcast(new Intent("cn.tallerix.jieyan.connecting"));
				}
				BluetoothDeviceVo vo = new BluetoothDeviceVo(bluetoothAdapter.getRemoteDevice(address));
				connectDevice(vo);
				handler.sendEmptyMessageDelayed(111, 10 * 1000);
			}
		}
	}

	static public BluetoothMultiService getInstance(){
		return instance;
	}

	// Broadcasts the sync start, sends the single status byte 0xa1, and moves message 109 to five
	// seconds ahead. syncData later reposts it one second out.
	private void startSync() {
		sendBroadcast(new Intent("cn.tallerix.jieyan.asyncdata"));
		requestStatus();
		handler.removeMessages(109);
		handler.sendEmptyMessageDelayed(109, 5 * 1000);
	}

	public final void requestStatus() {
		byte[] info = { (byte) 0xa1 };
		writeCommand(info);
	}

	void writeCommand(byte[] data) {
		// With no command channel the write is dropped and a disconnected state is broadcast
		// without a device extra. This path neither checks nor sets busy.
		if (commandCharacteristic == null || gatt == null) {
			Intent ii = new Intent("cn.tallerix.jieyan.service.connectstate");
			ii.putExtra("state", BluetoothProfile.STATE_DISCONNECTED);
			sendBroadcast(ii);
		} else {
			commandCharacteristic.setValue(data);
			gatt.writeCharacteristic(commandCharacteristic);
		}
	}

	// The counter counts 10 ms sleeps, not milliseconds. The pre-decrement allows at most 299
	// checks, about three seconds. If busy is already clear, it returns true with the counter at
	// 299. If busy never clears, the counter reaches 0 and it returns false.
	public final boolean waitForIdle() {
		int maxMillis = 300;
		int MIN_MILLIS = 10;
		while (--maxMillis > 0) {
			if (busy) {
				try {
					Thread.sleep(MIN_MILLIS);
				} catch (InterruptedException ei) {
					ei.printStackTrace();
				}
			} else {
				break;
			}
		}

		return maxMillis > 0;
	}

	public final BluetoothGattService getPrimaryService() {
		return primaryService;
	}

	public final BluetoothGattService getSecondaryService() {
		return secondaryService;
	}

}
