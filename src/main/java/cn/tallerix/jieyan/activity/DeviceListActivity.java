/*
 * Lists the Bluetooth devices stored in the device content provider and pairs or binds the one
 * tapped. onCreate starts the radar animation and registers a content observer that drives
 * DeviceHandler. It also registers a receiver for Bluetooth state and the app's bind and search
 * broadcasts, shows the stored rows and asks the application to start searching. onDestroy undoes
 * each of these. Tapping a row either starts pairing or, for a device already paired, broadcasts a
 * bind request through the application.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.provider.DeviceContract;
import cn.tallerix.jieyan.d.BluetoothDeviceAdapter;
import cn.tallerix.jieyan.d.LoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	LinearLayout deviceLayout;
	LinearLayout searchLayout;
	LinearLayout emptyLayout;
	LinearLayout bindLayout;
	ImageView radarImage;
	private ListView deviceList;
	BluetoothAdapter bluetoothAdapter;
	
	Animation radarAnimation;
	
	private List<BluetoothDeviceVo> devices  = new ArrayList<BluetoothDeviceVo>();
	
	private BluetoothDeviceAdapter deviceAdapter;
	
	ProgressDialog progressDialog = null;
	
	private DeviceObserver deviceObserver;
	
	Boolean isBinding = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_device_list);
		
		deviceLayout = (LinearLayout) findViewById(R.id.devices);
		searchLayout = (LinearLayout) findViewById(R.id.search_pending);
		bindLayout = (LinearLayout) findViewById(R.id.bind);
		emptyLayout = (LinearLayout) findViewById(R.id.no_devices);
		radarImage = (ImageView) findViewById(R.id.radar);
		deviceList = (ListView) findViewById(R.id.device_list);
		deviceList.setOnItemClickListener(this);
		
		progressDialog = LoadingDialog.createProgressDialog(this);
		
		radarAnimation = AnimationUtils.loadAnimation(this, R.anim.radar_rotate);
		
		radarImage.startAnimation(radarAnimation);
		
		// handler is a field initializer, so it already exists when the observer is built; the
		// observer also watches URIs below the device URI, since notifyForDescendants is true.
		deviceObserver = new DeviceObserver(this,handler);
		Uri deviceUri = DeviceContract.CONTENT_URI;
		getContentResolver().registerContentObserver(deviceUri, true, deviceObserver);
		
		// Rows already stored are shown before the search starts.
		refreshDeviceList();
		
		ExampleApplication.getInstance().findDevice();
		
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		// Besides the two adapter actions, the receiver listens for the app's bind result and
		// no-device broadcasts.
		filter.addAction("cn.tallerix.jieyan.bindresult");
		filter.addAction("cn.tallerix.jieyan.nofindbledevice");
		filter.addAction("cn.tallerix.jieyan.searchnodev");
		registerReceiver(resultReceiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Releases what onCreate set up: the animation, the receiver, the content observer and the
	 * application's device search.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        radarImage.clearAnimation();
        unregisterReceiver(resultReceiver);
		getContentResolver().unregisterContentObserver(deviceObserver);
		ExampleApplication.getInstance().stopFind();
    }
	
	/**
	 * Rebuilds devices from every provider row, reading the nick, mac and userid columns into a
	 * new adapter. The view switches from searching to the device and bind views only when at
	 * least one row exists and the search view is still showing, so later refreshes leave the
	 * layout alone.
	 */
	protected final void refreshDeviceList(){

		Boolean hasDevice = false;
		devices = new ArrayList<BluetoothDeviceVo>();
		Cursor cur = this.getContentResolver().query(DeviceContract.CONTENT_URI, null, null, null, null);
		String logMessage = "updateView cursor count "+ cur.getCount();

		if(cur!=null){
			
			while (cur.moveToNext()) {
				hasDevice=true;
				BluetoothDeviceVo device = new BluetoothDeviceVo();
				
				device.setName(cur.getString(cur.getColumnIndex("nick")));
				device.setAddress(cur.getString(cur.getColumnIndex("mac")));
				device.setUserid(cur.getString(cur.getColumnIndex("userid")));
				devices.add(device);
			}
			cur.close();
		}
		
		deviceAdapter = new BluetoothDeviceAdapter(this,devices);
		deviceList.setAdapter(deviceAdapter);
		
		if (hasDevice&&searchLayout.getVisibility() != View.GONE) {
			radarImage.clearAnimation();
			searchLayout.setVisibility(View.GONE);
			deviceLayout.setVisibility(View.VISIBLE);
			bindLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must press the retry button, whose listener is
	 * ClearDeviceDialogListener.
	 */
	protected final void showBindFailedDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("可能的原因：\n1.打火机蓝牙未打开。\n2.打火机离手机较远。\n3.打火机电量较低。");
		builder.setTitle("绑定失败");

		builder.setPositiveButton("重新搜索", new ClearDeviceDialogListener(this));
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}
	public void viewClick(View view) {
		finish();
	}
	/**
	 * Works only with Bluetooth on, and the tapped row's tag holds its BluetoothDeviceVo. An
	 * unpaired device is paired. A paired one is bound, with the progress dialog shown only when
	 * the application is not already bound. A device still bonding gets no action.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(bluetoothAdapter.isEnabled() == false){
			showToast(R.string.open_the_bluetooth);
		}else{
			
			BluetoothDeviceVo device = (BluetoothDeviceVo) view
					.getTag();
			String name = device.getName();
			String mac = device.getAddress();

			BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(mac);

			String logMessage = "BluetoothDevice state " + remoteDevice.getBondState();

			if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
				// Stays false if reflection throws, so the finally block shows the failure dialog
				// both for a false result and for any caught exception.
				Boolean returnValue = false;

				try {

					// createBond is a hidden API, so it is called through reflection
					Method createBondMethod = BluetoothDevice.class
							.getMethod("createBond");
					returnValue = (Boolean) createBondMethod
							.invoke(remoteDevice);
					

				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} finally {

					if (!returnValue.booleanValue())
						showBindFailedDialog();

				}

			} else {
				if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
					
					if (!ExampleApplication.getInstance().isBind()) {
						progressDialog.show();
					}
					ExampleApplication.getInstance().broadcastBindDevice(device);
					
				}
			}

			
			
		}
		
	}
	
	/**
	 * Created with the activity, before onCreate registers it; onDestroy unregisters it.
	 */
	private BroadcastReceiver resultReceiver = new BluetoothStateReceiver(this);
	
	@Override
	public final void onResponse(String json,int tag) {
		
	}
	
	/**
	 * Set up at construction, so onCreate can pass it to DeviceObserver.
	 */
	Handler handler = new DeviceHandler(this);

}
