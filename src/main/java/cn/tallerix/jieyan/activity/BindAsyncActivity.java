/*
 * Screen for binding a lighter and syncing its records over Bluetooth. It does not talk to the
 * device itself: it sends the "cn.tallerix.jieyan.uploaddata" broadcast to start a sync, and
 * stateReceiver listens for Bluetooth state changes and for progress, result and disconnect
 * broadcasts. These update a status panel and a one-page pull-to-refresh list. Bluetooth on and
 * off events reach uiHandler as messages 3 and 5, while pulling the list or tapping the status
 * panel calls updateState, which either offers to switch Bluetooth on or starts the sync. Use
 * counts come from the "/lighter/use" request and are cached in the ExampleApplication singleton.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.AcceptData;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("HandlerLeak") public class BindAsyncActivity extends BaseActivity2 {
	private RelativeLayout rootLayout;
	LinearLayout actionLayout;
	private TextView headerText;
	TextView statusTitle;
	TextView statusSubtitle;
	ImageView statusIcon;
	PullToRefreshListView refreshList;
	ILoadingLayout loadingLayout;
	private ViewListAdapter pagerAdapter;
	private ArrayList<View> pageViews;
	private LayoutInflater inflater;
	BluetoothAdapter bluetoothAdapter;
	Animation spinAnimation;
	private TextView enableButton;
	private TextView openBluetoothLink;
	private TextView hintText;
	private LinearLayout hintLayout;
	/**
	 * Set when updateState has begun a sync and cleared when Bluetooth is found off, so a repeated
	 * STATE_ON does not restart a sync that is already running.
	 */
	Boolean viewUpdated = false;
	/**
	 * Once true it stays true for this activity instance, so updateState offers the enable dialog
	 * automatically at most once.
	 */
	Boolean enableDialogShown = false;
	/**
	 * Tag for the "/lighter/use" request; onResult ignores replies that carry any other tag.
	 */
	private final int USE_REQUEST_CODE = 100;
	private TextView recordCountText;
	private TextView useDaysText;
	TextView recordsLabel;
	TextView lastSyncText;


	@SuppressLint("HandlerLeak") Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message 3 is sent when Bluetooth reaches STATE_ON; it starts the automatic sync
			// unless one has already been started.
			case 3:
				if (viewUpdated == true)
					break;
				updateState(false);
				break;

			// Message 5 is sent when Bluetooth is off or turning off; it clears viewUpdated so the
			// next STATE_ON syncs again, and it ends any refresh gesture in progress.
			case 5:
				viewUpdated = false;
				updateBluetoothViews();
				actionLayout.setVisibility(View.VISIBLE);
				statusTitle.setText(getString(R.string.lighter_not_connected));
				statusSubtitle.setText(getString(R.string.click_to_open));
				statusTitle.setTextColor(getResources().getColor(R.color.color_green));
				statusSubtitle.setTextColor(getResources().getColor(R.color.color_green));
				// Set after updateBluetoothViews, so this mode overrides the one that method
				// chose.
				refreshList.setMode(PullToRefreshBase.Mode.BOTH);
				refreshList.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bind_open_bt_link:

				// Switches Bluetooth on directly, without the confirmation dialog that
				// bind_enable_bt shows.
				bluetoothAdapter.enable();
				break;
			case R.id.bind_enable_bt:
				showEnableDialog(bluetoothAdapter, false);
				break;
			case R.id.bind_last_sync:

				// Asks whatever component listens for this action to upload data; no reply is
				// awaited here, and progress comes back as the broadcasts handled in
				// stateReceiver.
				Intent intent = new Intent("cn.tallerix.jieyan.uploaddata");
				sendBroadcast(intent);

				break;

			}
		}
	};
	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			int state;

			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// -1 is returned when the extra is missing; it matches neither branch, so such an
				// intent changes nothing.
				state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				if (state == BluetoothAdapter.STATE_OFF
						|| state == BluetoothAdapter.STATE_TURNING_OFF) {

					uiHandler.sendEmptyMessage(5);
				}
				if (state == BluetoothAdapter.STATE_ON) {
					uiHandler.sendEmptyMessage(3);

				}
			}

			if (action.equals("cn.tallerix.jieyan.bindresult")) {
				// The boolean extra maps to 2 for true and 1 for false; only 2 is acted on, which
				// refreshes the bound and unbound views and reloads the use counts.
				int result = intent.getBooleanExtra("lighterStatus", false) ? 2 : 1;
				switch (result) {
				case 2:
					updateBluetoothViews();
					fetchLighterUse();
					break;

				default:
					break;
				}
			}

			// The device was not found: the spinner stops and the status panel becomes tappable
			// again, so viewClick can retry.
			if (action.equals("cn.tallerix.jieyan.nofindbledevice")) {

				statusTitle.setText(getString(R.string.keep_lighter_near));
				statusSubtitle.setText(getString(R.string.message_full_async));
				statusIcon.clearAnimation();
				statusIcon.setImageResource(R.drawable.exit_back_normal);
				actionLayout.setClickable(true);
				actionLayout.setVisibility(View.VISIBLE);
			}

			if (action.equals("cn.tallerix.jieyan.asyncdata")) {
				// Progress count of the running sync, shown with the suffix as in "37条"; it is 0
				// when the extra is missing.
				int asyncProcess = intent.getIntExtra("processprogress", 0);
				statusTitle.setTextColor(getResources().getColor(R.color.color_black));
				statusSubtitle.setTextColor(getResources().getColor(R.color.msg_grey));
				statusTitle.setText(getString(R.string.syncing_data));
				statusSubtitle.setText(getString(R.string.keep_bluetooth_on));
				recordsLabel.setText(asyncProcess + "条");

			}

			// Partial sync finished: the refresh gesture ends, and the last sync time is read back
			// from ExampleApplication.
			if (action.equals("cn.tallerix.jieyan.finishhalfasync")) {
				refreshList.onRefreshComplete();
				statusTitle.setTextColor(getResources().getColor(R.color.color_black));
				statusSubtitle.setTextColor(getResources().getColor(R.color.msg_grey));
				statusTitle.setText(getString(R.string.sync_title));
				statusSubtitle.setText(getString(R.string.sync_partial));
				lastSyncText.setText(ExampleApplication.getInstance()
						.getLastTime());
				loadingLayout.setLastUpdatedLabel("上次同步于"
						+ ExampleApplication.getInstance().getLastTime());
			}

			if (action.equals("cn.tallerix.jieyan.finishasync")) {

				// The default of 4 matches no case, so a missing extra leaves the views as they
				// are.
				int asyncResult = intent.getIntExtra("asyncresult", 4);
				switch (asyncResult) {
				// Case 1 has no break and falls into case 2, so both results show the sync error
				// text.
				case 1:

				case 2:

					refreshList.onRefreshComplete();
					statusTitle.setText(getString(R.string.sync_error));
					statusSubtitle.setText(getString(R.string.sync_incomplete));
					statusTitle.setTextColor(getResources().getColor(R.color.color_sync_done));
					statusSubtitle.setTextColor(getResources().getColor(R.color.color_sync_done));
					if (loadingLayout != null) {
						loadingLayout.setPullLabel(getString(R.string.pull_to_refresh));
						loadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
						loadingLayout.setLastUpdatedLabel("上次同步于 "
								+ ExampleApplication.getInstance()
										.getLastTime());
					}

					break;
				// Full sync finished: the record count and last sync time are refreshed from
				// ExampleApplication.
				case 3:

					refreshList.onRefreshComplete();
					statusTitle.setTextColor(getResources().getColor(R.color.color_black));
					statusSubtitle.setTextColor(getResources().getColor(R.color.msg_grey));
					statusTitle.setText(getString(R.string.sync_title));
					statusSubtitle.setText(getString(R.string.sync_all_uploaded));
					lastSyncText.setText(ExampleApplication.getInstance()
							.getLastTime());
					recordsLabel.setText(ExampleApplication.getInstance().getAsyncNum() + "条");
					loadingLayout.setLastUpdatedLabel("上次同步于"
							+ ExampleApplication.getInstance().getLastTime());

					break;

				default:
					break;
				}
			}

			// A device disconnect ends any refresh gesture and reports the disconnect in the
			// status panel.
			if (action.equals("cn.tallerix.jieyan.disconnect")) {
				refreshList.onRefreshComplete();
				statusTitle.setTextColor(getResources().getColor(R.color.color_black));
				statusSubtitle.setTextColor(getResources().getColor(R.color.msg_grey));
				statusTitle.setText(getString(R.string.sync_title));
				statusSubtitle.setText(getString(R.string.lighter_disconnected));
			}
		}

	};

	/**
	 * Chooses the header, the links and the pull mode from ExampleApplication.isBind(). A bound
	 * screen allows a pull from the top to sync; an unbound screen disables pulling and shows the
	 * enable links underlined in blue.
	 */
	final void updateBluetoothViews() {
		if (ExampleApplication.getInstance().isBind()) {
			headerText.setText(R.string.title_sync_data);
			openBluetoothLink.setVisibility(View.GONE);
			enableButton.setVisibility(View.GONE);
			hintLayout.setVisibility(View.VISIBLE);
			hintText.setText(getString(R.string.hint_bound));

			refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			headerText.setText(R.string.title_bind_lighter);
			openBluetoothLink.setVisibility(View.VISIBLE);
			enableButton.setVisibility(View.VISIBLE);
			enableButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			enableButton.setTextColor(Color.BLUE);
			enableButton.getPaint().setAntiAlias(true);
			hintLayout.setVisibility(View.GONE);
			hintText.setText(getString(R.string.hint_unbound));
			refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	/**
	 * Sets enableDialogShown before showing, so updateState will not open the dialog again. The
	 * dialog cannot be cancelled, so one of its two buttons must be pressed, and "yes" calls
	 * enable on the adapter passed in.
	 */
	void showEnableDialog(final BluetoothAdapter bluetoothAdapter2,
			boolean isFirstEnabled) {
		enableDialogShown = true;
		new AlertDialog.Builder(this)
				.setTitle(("提示"))
				.setMessage(("蓝牙处于关闭状态，是否打开"))
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								bluetoothAdapter2.enable();
								dialog.dismiss();
							}
						})
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).show();
	}

	/**
	 * Entry point for a sync. isFirstEnabled is true when the call comes from pull-to-refresh and
	 * false when it comes from the status panel or message 3. viewUpdated is set first and is
	 * reset only when Bluetooth turns out to be off.
	 */
	void updateState(Boolean isFirstEnabled) {
		viewUpdated = true;
		actionLayout.setClickable(false);
		actionLayout.setVisibility(View.GONE);
		statusIcon.clearAnimation();

		// Bluetooth is off: failure is shown, pulling in both directions is allowed so the user
		// can retry, and the enable dialog is offered once.
		if (!bluetoothAdapter.isEnabled()) {
			viewUpdated = false;
			actionLayout.setClickable(true);
			actionLayout.setVisibility(View.VISIBLE);
			statusIcon.setImageResource(R.drawable.nav_bluetooth);
			statusTitle.setText(getString(R.string.sync_failed));
			statusSubtitle.setText(getString(R.string.click_to_open));
			statusTitle.setTextColor(getResources().getColor(R.color.nav_color_1));
			statusSubtitle.setTextColor(getResources().getColor(R.color.nav_color_1));
			refreshList.setMode(PullToRefreshBase.Mode.BOTH);
			refreshList.onRefreshComplete();
			if (!enableDialogShown) {
				showEnableDialog(bluetoothAdapter, true);
			}
		} else {
			// Pulling is disabled while the sync runs, so a second pull cannot start another sync.
			refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			statusTitle.setTextColor(getResources().getColor(R.color.color_black));
			statusSubtitle.setTextColor(getResources().getColor(R.color.msg_grey));
			// A pull has already started the spinner in the pull listener, so the spinner and the
			// "auto sync" text are set here only for the other callers.
			if (isFirstEnabled != true) {

				actionLayout.setVisibility(View.VISIBLE);
				statusIcon.setImageResource(R.drawable.nav_sync);
				statusTitle.setText(getString(R.string.auto_sync_in_progress));
				statusSubtitle.setText(getString(R.string.please_wait));
				statusIcon.startAnimation(spinAnimation);

			}
			// Sent on every path through this branch, so each call with Bluetooth on starts an
			// upload.
			Intent intent = new Intent("cn.tallerix.jieyan.uploaddata");
			sendBroadcast(intent);

		}

	}

	/**
	 * Posts an empty JSON object; the reply arrives in onResult under USE_REQUEST_CODE.
	 */
	final void fetchLighterUse() {
		HashMap<String, Object> param = new HashMap<String, Object>();

		helper.postJson("/lighter/use",
				JsonUtils.toJson(param), USE_REQUEST_CODE);
	}

	@Override
	public final void onResult(String result, int response) {
		// Failed requests are ignored here, so the counts cached earlier stay on screen.
		if (result == null) {

		} else {
			if (USE_REQUEST_CODE == response) {
				Gson gson = new Gson();
				AcceptData dto = gson.fromJson(result, AcceptData.class);
				// Values are stored in the application singleton with unit suffixes: records 12
				// and useDays 30 become "12条" and "30天". They are then read back into the views,
				// so onCreate can show the same text next time.
				if (dto != null && dto.getCode() == 0) {
					ExampleApplication
							.getInstance()
							.setAsyncRecords(dto.getRecords() + "条");
					ExampleApplication.getInstance().setUseDays(dto.getUseDays() + "天");

					recordCountText
							.setText(ExampleApplication.getInstance()
									.getAsyncRecords());
					useDaysText
							.setText(ExampleApplication.getInstance()
									.getUseDays());
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_async);
		rootLayout = (RelativeLayout) findViewById(R.id.header_layout);
		actionLayout = (LinearLayout) findViewById(R.id.bluetooth_status);
		headerText = (TextView) findViewById(R.id.bind_header);
		statusTitle = (TextView) findViewById(R.id.status_title);
		statusSubtitle = (TextView) findViewById(R.id.status_subtitle);
		statusIcon = (ImageView) findViewById(R.id.status_icon);
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		inflater = (LayoutInflater) BindAsyncActivity.this.getSystemService(LAYOUT_INFLATER_SERVICE);

		// Labels shown by the pull header; the last-updated label repeats the stored last sync
		// time.
		loadingLayout = refreshList.getLoadingLayoutProxy();
		loadingLayout.setPullLabel(getString(
				R.string.pull_to_refresh));
		loadingLayout.setReleaseLabel(getString(
				R.string.release_to_refresh));

		loadingLayout.setLastUpdatedLabel("上次同步于 "
				+ ExampleApplication.getInstance().getLastTime());

		refreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Only the PULL_TO_REFRESH state updates the panel; other pull states leave it as
				// it is.
				if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
					statusIcon.startAnimation(spinAnimation);
					actionLayout.setVisibility(View.VISIBLE);
					statusTitle.setText(getString(R.string.sync_ready));
					statusSubtitle.setText(getString(R.string.sync_release_hint));
					statusTitle.setTextColor(getResources().getColor(R.color.color_green));
					statusSubtitle.setTextColor(getResources().getColor(R.color.color_green));
				}
			}
		});
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Disabled before updateState is called, so a second pull cannot start while it
				// runs; updateState re-enables pulling itself when Bluetooth is off.
				refreshList.setMode(PullToRefreshBase.Mode.DISABLED);
				updateState(true);
			}
		});

		// onResult writes to recordCountText and useDaysText, which are assigned further down in
		// this method.
		fetchLighterUse();

		pageViews = new ArrayList<View>();
		// The list holds this single inflated page, and all the hint widgets below live inside it
		// rather than in the activity layout.
		View hintView = inflater.inflate(R.layout.bind_hint_layout, null);
		hintText = (TextView) hintView.findViewById(R.id.bind_hint_text);

		recordCountText = (TextView) hintView.findViewById(R.id.bind_record_count);
		recordCountText.setText(ExampleApplication.getInstance()
				.getAsyncRecords());
		useDaysText = (TextView) hintView.findViewById(R.id.bind_use_days);
		useDaysText.setText(ExampleApplication.getInstance().getUseDays());

		recordsLabel = (TextView) hintView.findViewById(R.id.bind_records_label);
		recordsLabel.setText(ExampleApplication.getInstance().getAsyncNum() + "条");
		lastSyncText = (TextView) hintView.findViewById(R.id.bind_last_sync);
		lastSyncText.setText(ExampleApplication.getInstance().getLastTime());

		hintLayout = (LinearLayout) hintView.findViewById(R.id.bind_hint_bound);
		openBluetoothLink = (TextView) hintView.findViewById(R.id.bind_open_bt_link);
		openBluetoothLink.setOnClickListener(clickListener);
		enableButton = (TextView) hintView.findViewById(R.id.bind_enable_bt);
		enableButton.setOnClickListener(clickListener);
		hintView.findViewById(R.id.bindBtn).setOnClickListener(new ButtonClickListener(this));
		hintView.findViewById(R.id.unbindBtn).setOnClickListener(new ButtonClickListener(this));

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		pageViews.add(hintView);

		pagerAdapter = new ViewListAdapter(pageViews, rootLayout.getHeight());

		refreshList.setAdapter(pagerAdapter);

		spinAnimation = AnimationUtils.loadAnimation(this, R.anim.sync_spin);

		// Called only after every hint widget is assigned, because it changes them.
		updateBluetoothViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.tallerix.jieyan.bindresult");
		filter.addAction("cn.tallerix.jieyan.asyncdata");
		filter.addAction("cn.tallerix.jieyan.disconnect");
		filter.addAction("cn.tallerix.jieyan.finishasync");
		filter.addAction("cn.tallerix.jieyan.finishhalfasync");
		filter.addAction("cn.tallerix.jieyan.nofindbledevice");
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Registered last, after every view the receiver touches has been assigned; it is
		// unregistered in onDestroy.
		registerReceiver(stateReceiver, filter);
	}

	@Override
	protected void onDestroy() {

		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(stateReceiver);
		statusIcon.clearAnimation();

		super.onDestroy();
	}

	public void viewClick(View view) {
		if (view.getId() == R.id.bluetooth_status) {

			// Tapping the status panel retries with isFirstEnabled false, so the spinner and the
			// "auto sync" text are shown.
			updateState(false);
		} else if (view.getId() == R.id.bind_back) {

			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
