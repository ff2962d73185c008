/*
 * Hosts the main screen: a TabHost with three tabs whose indicators come from createTabView, three
 * message indicator icons and a set of click handlers. Tab selection runs through onTabChanged
 * into updateTabIcons, which needs currentTab to still hold the previous tab so it can reset that
 * icon; currentTab is therefore updated only after the icons. onCreate binds
 * BluetoothMultiService, connects a BluetoothConnector and registers a broadcast receiver, and
 * onDestroy undoes all three. Child results, except three ignored request codes, are rebroadcast
 * to the tab contents.
 */
package cn.tallerix.jieyan.activity;

import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.User;
import cn.tallerix.jieyan.provider.UserContract;
import cn.tallerix.jieyan.service.BluetoothConnector;
import cn.tallerix.jieyan.service.BluetoothMultiService;
import cn.tallerix.jieyan.service.ServiceCallback;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements
		OnClickListener, OnTouchListener, OnTabChangeListener,
		ServiceCallback {

	private TabHost tabHost;
	/**
	 * Filled by createTabView in call order, so index 0, 1, 2 matches the tabs added in onCreate;
	 * updateTabIcons indexes these lists directly.
	 */
	private List<ImageView> tabIcons = new ArrayList<>();
	private List<TextView> tabLabels = new ArrayList<>();

	TextView statusText;

	ImageView indicatorOne;
	ImageView indicatorTwo;
	ImageView indicatorThree;

	private User currentUser = null;
	BluetoothMultiService bluetoothService;
	private BluetoothConnector bluetoothConnector;
	private static MainActivity instance;

	private BroadcastReceiver receiver = new MainBroadcastReceiver(this);
	private ServiceConnection serviceConnection= new MainServiceConnection(this);

	/**
	 * Selected tab index, 0 to 2; updateTabIcons reads it as the previous tab before onTabChanged
	 * changes it.
	 */
	private int currentTab = 0;

	/**
	 * Builds a vertical layout with the icon above a one-line label and appends both views to the
	 * tab lists as a side effect, so it must be called once per tab in tab order.
	 */
	private View createTabView(final String text, int imgid) {

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		ImageView img = new ImageView(this);
		tabIcons.add(img);
		img.setImageResource(imgid);

		LinearLayout.LayoutParams imgLayoutparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imgLayoutparams.setMargins(0, 5, 0, 0);
		layout.addView(img, imgLayoutparams);

		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine(true);
		textView.setText(text);
		textView.setTextColor(getResources()
				.getColor(R.color.maintextcolor));
		textView.setTextSize(13);
		tabLabels.add(textView);
		layout.addView(textView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		return layout;
	}

	/**
	 * Highlights the label at tabType and gives that tab its hover icon, then resets only the icon
	 * of currentTab to its plain drawable. Example: currentTab 0 and tabType 2 make icon 2
	 * me_hover and icon 0 home. When tabType equals currentTab nothing is reset, as on the first
	 * call from onCreate.
	 */
	private void updateTabIcons(int tabType) {
		for (int i = 0; i < tabLabels.size(); i++) {
			TextView tv = tabLabels.get(i);
			if (tabType == i) {
				tv.setTextColor(getResources().getColor(
						R.color.common_top_bar_blue));
			} else {
				tv.setTextColor(getResources().getColor(
						R.color.maintextcolor));
			}
		}

		// The selected tab gets its focused icon; the previously selected one is reset.
		switch (tabType) {
		case 0:
			tabIcons.get(0).setImageDrawable(
					getResources().getDrawable(R.drawable.home_hover));
			if (currentTab == 1) {
				tabIcons.get(1)
						.setImageDrawable(
								getResources().getDrawable(
										R.drawable.zs));
			} else if (currentTab == 2) {
				tabIcons.get(2)
						.setImageDrawable(
								getResources().getDrawable(
										R.drawable.me));
			}
			break;
		case 1:
			tabIcons.get(1)
					.setImageDrawable(
							getResources().getDrawable(
									R.drawable.zs_hover));
			if (currentTab == 0) {
				tabIcons.get(0).setImageDrawable(
						getResources().getDrawable(R.drawable.home));
			} else if (currentTab == 2) {
				tabIcons.get(2).setImageDrawable(
						getResources().getDrawable(R.drawable.me));
			}
			break;
		case 2:
			tabIcons.get(2).setImageDrawable(
					getResources().getDrawable(R.drawable.me_hover));
			if (currentTab == 0) {
				tabIcons.get(0).setImageDrawable(
						getResources().getDrawable(R.drawable.home));
			} else if (currentTab == 1) {
				tabIcons.get(1)
						.setImageDrawable(
								getResources().getDrawable(
										R.drawable.zs));
			}
			break;
		}
	}


	public static void resetState() {
	}

	@Override
	public final void onResponse(String responseText, int actionId) {

	}

	public final User getCurrentUser() {
		return currentUser;
	}

	@Override
	public final Context getContext() {
		return this;
	}

	/**
	 * Yes/no confirmation dialog; both listeners are given this activity.
	 */
	protected final void showUnbindDialog() {

		Builder builder = new Builder(this);
		builder.setMessage("确认解绑吗？");
		builder.setTitle("提示");
		builder.setNegativeButton("否", new DialogDismissListener(this));
		builder.setPositiveButton("是", new DialogDismissUnbindListener(this));
		builder.create().show();
	}


	/**
	 * Clears the stored config, deletes every row of the user provider because the selection is
	 * null, then opens the login screen and closes this one.
	 */
	public final void unbindDevice() {
		ExampleApplication.getInstance().clearConfig();
		getContentResolver().delete(UserContract.CONTENT_URI, null, null);
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Requests 111, 112 and 114 end here with no action; any other result that carries data is
		// forwarded.
		switch (requestCode) {
		case 111:
		case 112:
		case 114:

			break;
		default:
			// Forward other results to the tab contents as a broadcast.
			if (data != null) {
				Intent intent = new Intent("cn.tallerix.jieyan.otheraction");
				// The child's extras are copied and the request and result codes added so
				// receivers can tell which request the result answers.
				intent.putExtras(data);
				intent.putExtra("requestCode", requestCode);
				intent.putExtra("resultCode", resultCode);
				// Sent as an app-wide broadcast, not through LocalBroadcastManager.
				sendBroadcast(intent);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

    if (currentUser == null) {
      // Taken from the user extra of the starting intent; stays null if that extra is absent.
      currentUser = (User)getIntent().getSerializableExtra("user");
    }

		statusText = (TextView) findViewById(R.id.statusText);

		indicatorOne = (ImageView) this.findViewById(R.id.usingStatus);
		indicatorTwo = (ImageView) this.findViewById(R.id.newMessage);
		indicatorThree = (ImageView) this.findViewById(R.id.profile);

		tabHost = (TabHost) findViewById(R.id.tabHost);
		// setup must run before tabs are added because the TabHost is found by id rather than
		// hosted by a TabActivity.
		tabHost.setup();
		TabSpec ts = tabHost.newTabSpec("ac_smart");
		// The first tab starts with its hover icon since currentTab starts at 0.
		ts.setIndicator(createTabView(getResources().getString(
				R.string.tab_smart), R.drawable.home_hover));
		ts.setContent(R.id.ac_smart_layout);
		TabSpec ts2 = tabHost.newTabSpec("ac_nosmoke");
		ts2.setIndicator(createTabView(getResources().getString(
				R.string.tab_knowledge), R.drawable.zs));
		ts2.setContent(R.id.ac_nosmoke_layout);

		TabSpec ts3 = tabHost.newTabSpec("ac_me");
		ts3.setIndicator(createTabView(getResources().getString(
				R.string.tab_me), R.drawable.me));
		ts3.setContent(R.id.ac_me_layout);

		tabHost.addTab(ts);
		tabHost.addTab(ts2);
		tabHost.addTab(ts3);

		tabHost.setOnTabChangedListener(MainActivity.this);
		tabHost.setOnTouchListener(MainActivity.this);
		tabHost.setCurrentTab(currentTab);

		// Called with tabType equal to currentTab, so only the highlight is applied.
		updateTabIcons(currentTab);

		instance = this;

		// The connection object receives the service binding, which onDestroy releases.
		bindService(new Intent(this, BluetoothMultiService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
		bluetoothConnector = new BluetoothConnector(this);
		bluetoothConnector.connect();

    // The same receiver object is registered for four actions and unregistered once in onDestroy.
    registerReceiver(receiver,
                    new IntentFilter("cn.tallerix.jieyan.bindresult"));
		registerReceiver(receiver,
				new IntentFilter("cn.tallerix.jieyan.custommsg"));
		registerReceiver(receiver,
				new IntentFilter("cn.tallerix.jieyan.notification"));
		registerReceiver(receiver,
				new IntentFilter("cn.tallerix.jieyan.msgalert"));

    // Each view gets its own MainClickListener wrapping this activity.
    findViewById(R.id.edit_email).setOnClickListener(new MainClickListener(this));
    findViewById(R.id.bind_lighter).setOnClickListener(new MainClickListener(this));

    findViewById(R.id.my_lighter).setOnClickListener(new MainClickListener(this));
    findViewById(R.id.lighter_view_introduce).setOnClickListener(new MainClickListener(this));
    findViewById(R.id.check_version).setOnClickListener(new MainClickListener(this));
    findViewById(R.id.feedback).setOnClickListener(new MainClickListener(this));
    findViewById(R.id.about_us).setOnClickListener(new MainClickListener(this));

		MobclickAgent.b();
		MobclickAgent.a();
		MobclickAgent.c(MainActivity.this);

		// MainIdleHandler runs when this thread's message queue goes idle, after onCreate has
		// returned.
		Looper.myQueue().addIdleHandler(new MainIdleHandler(this));
	}

	@Override
	protected void onDestroy() {
			super.onDestroy();

			// Releases the service binding, the connector and the receiver set up in onCreate.
			unbindService(serviceConnection);
			bluetoothConnector.disconnect();
			bluetoothConnector = null;
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		// Checked on every resume so the indicators follow the flag as other screens change it,
		// such as MsgListActivity clearing it.
		if (ExampleApplication.getInstance().isMsgIn()) {
			indicatorOne.setBackgroundResource(R.drawable.check_grey);
			indicatorTwo.setBackgroundResource(R.drawable.check_grey);
			indicatorThree.setBackgroundResource(R.drawable.check_grey);
		} else {
			indicatorOne.setBackgroundResource(R.drawable.msg);
			indicatorTwo.setBackgroundResource(R.drawable.msg);
			indicatorThree.setBackgroundResource(R.drawable.msg);
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onTabChanged(String tag) {

		// Tags map to 0 ac_smart, 1 ac_nosmoke and 2 ac_me, matching the order the tabs were
		// added; each branch updates icons before currentTab.
		if (tag.equals("ac_smart")) {
			updateTabIcons(0);
			currentTab = 0;
		} else if (tag.equals("ac_me")) {
			updateTabIcons(2);
			currentTab = 2;
		} else if (tag.equals("ac_nosmoke")) {
			updateTabIcons(1);
			currentTab = 1;
		}

		tabHost.setCurrentTabByTag(tag);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {

		return false;
	}


	public void showTest(View view) {

		// Test data is shown only once a device is bound.
		if (!ExampleApplication.getInstance().isBind()) {
			this.showToast("请先绑定设备");
			return;
		}

		startActivity(new Intent(MainActivity.this, TestDataShowActivity.class));
	}

	/**
	 * Any of the three indicators resets all three to msg, opens the message list and clears the
	 * message flag.
	 */
	public void viewClick(View view) {
		switch (view.getId()) {
			case R.id.newMessage:
			case R.id.usingStatus:
			case R.id.profile:
				indicatorOne.setBackgroundResource(R.drawable.msg);
				indicatorTwo.setBackgroundResource(R.drawable.msg);
				indicatorThree.setBackgroundResource(R.drawable.msg);
				startActivity(new Intent(MainActivity.this, MsgListActivity.class));
			ExampleApplication.getInstance().setMsgIn(false);
			break;
		}
	}
}
