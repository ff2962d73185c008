/*
 * Home-screen fragment showing the user's smoking statistics, a seven-day HTML report and a
 * Bluetooth sync status banner inside a pull-to-refresh list. onCreate registers a broadcast
 * receiver for device and sync events. onCreateView builds the views, posts server requests and
 * picks the pager pages. onResult handles the answers by request code: 0 for the report, 100 for
 * lighter use and 102 for user statistics. The report HTML and statistics JSON are cached through
 * AppUtils and ExampleApplication so they can be shown offline, and the receiver is unregistered
 * in onDestroy.
 */
package cn.tallerix.jieyan.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.activity.ViewListAdapter;
import cn.tallerix.jieyan.infor.AcceptData;
import cn.tallerix.jieyan.infor.ResultCode4;
import cn.tallerix.jieyan.infor.SmokeData;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.NetworkChecker;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartFragmentPullRefresh extends BaseFragment
{
    private List<View> pageViews;
    ImageView indicatorOne;
    ImageView indicatorTwo;
    private TextView smokedTotalView;
    private TextView smokedTodayView;
    private TextView nicotineTotalView;
    private TextView nicotineTodayView;
    private TextView tarTotalView;
    private TextView tarTodayView;
    private TextView coTotalView;
    private TextView coTodayView;
    private TextView moneyTotalView;
    private TextView moneyTodayView;
    /**
     * Set to true each time updateBluetoothState runs; nothing in this class resets it.
     */
    Boolean viewUpdated = false;
    /**
     * Set when the open-Bluetooth dialog is shown and never cleared in this class.
     */
    Boolean enableDialogShown = false;
    boolean isConnecting;
    ImageView statusIcon;
    TextView statusTitleView;
    TextView statusSubtitleView;
    private ViewPager viewPager;
    private RelativeLayout indicatorLayout;
    /**
     * 1 when the pager holds the scan and report pages with the indicator visible, 0 when it holds
     * a single page; SmartPageChangeListener updates the indicators only in mode 1.
     */
    int pageMode;
    PullToRefreshListView listView;
    private View unboundView;
    private View dataView;
    private View scanView;
    private View reportView;
    private ImageView bindButton;
    private ImageView qrCodeButton;
    private WebView webView;
    private ArrayList<View> listViews;
    private RelativeLayout headerLayout;
    private ViewListAdapter listAdapter;
    private LayoutInflater pageInflater;
    /**
     * Request code for /lighter/use. It must equal the literal 100 passed in requestLighterUse, so
     * that onResult reaches the refreshCode case.
     */
    private final int refreshCode = 100;
    LinearLayout statusLayout;
    /**
     * Default adapter, fetched in onCreateView; updateBluetoothState reads isEnabled from it.
     */
    BluetoothAdapter bluetoothAdapter;
    ILoadingLayout loadingLayout;
    /**
     * Loaded in onCreateView and started on the status icon while the automatic-sync banner is
     * shown.
     */
    Animation spinAnimation;

    private BroadcastReceiver receiver;

    /**
     * Creates the handler and the receiver up front, so the receiver already exists when onCreate
     * registers it.
     */
    public SmartFragmentPullRefresh()
    {
        handler = new PullRefreshHandler(this);
        receiver = new PullRefreshStatusReceiver(this);
    }

    @SuppressLint("HandlerLeak")
    Handler handler;

    /**
     * Rebuilds the pager from scratch from the binding and scanning flags in ExampleApplication.
     * Bound and not scanning gives the scan and report pages, a visible indicator and pageMode 1.
     * Bound and scanning gives only the report page and pageMode 0. Unbound gives only the unbound
     * page, with pull-to-refresh disabled. Every call replaces the adapter and the page-change
     * listener, and every view it touches must already exist, which is why it runs at the end of
     * onCreateView.
     */
    final void setupPager()
    {
        //这里根据绑定状态以及设备列表情况显示不同的页面
        //最多有绑定控件/扫描设备/七日报表
        pageMode = 0;
        pageViews = new ArrayList<View>();
        
        if(ExampleApplication.getInstance().isBind())
        {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if(!ExampleApplication.getInstance().getScanning())
            {
                // Fetches the report only when nothing is cached. An empty JSON object is posted,
                // and the reply arrives in onResult under code 0, which caches the HTML and loads
                // it.
                if(!showCachedReport())
                {
                    final HashMap<String, Object> waterParams = new HashMap<String, Object>();
                    final String waterJson = JsonUtils.toJson(waterParams);
                    requester.postJson("/report/smoking/7days", waterJson, 0);
                }
                pageMode = 1;
                pageViews.add(scanView);
                pageViews.add(reportView);
                indicatorLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                if(!showCachedReport())
                {
                    final HashMap<String, Object> waterParams = new HashMap<String, Object>();
                    final String waterJson = JsonUtils.toJson(waterParams);
                    requester.postJson("/report/smoking/7days", waterJson, 0);
                }
                pageMode = 0;
                pageViews.add(reportView);
                indicatorLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            // Unbound users cannot pull, and this branch requests no report.
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            pageMode = 0;
            pageViews.add(unboundView);
            indicatorLayout.setVisibility(View.GONE);
        }

        viewPager.setAdapter(new PageListAdapter(pageViews));
        viewPager.setOnPageChangeListener(new SmartPageChangeListener(this));
    }

    /**
     * Loads the cached seven-day HTML into the report WebView and returns true. When the cache is
     * null or empty it returns false and leaves the WebView alone; callers use that result to
     * decide whether to request the report.
     */
    private boolean showCachedReport()
    {
        String html = AppUtils.getSevenDays(activity);
        if (TextUtils.isEmpty(html))
        {
            return false;
        }
        else
        {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            return true;
        }
    }

    /**
     * Fills the ten statistic labels from the user JSON cached in ExampleApplication, the same
     * string that onResult code 102 stores, and does nothing when no JSON is cached. Cigarette
     * counts are cast to int, which truncates toward zero, so a total of 12.7 shows as "12支". The
     * other figures keep Float.toString formatting, so 0.5 shows as "0.5mg".
     */
    void showSmokeStats()
    {
        String data = ExampleApplication.getInstance().getSmokeData();
        if(data != null)
        {
            SmokeData smoke = new Gson().fromJson(data, SmokeData.class);
            smokedTotalView.setText(Integer.toString((int)smoke.getSmoking().getTotal()) + "支");
            smokedTodayView.setText(Integer.toString((int)smoke.getSmoking().getToday()) + "支");
            nicotineTotalView.setText(Float.toString(smoke.getNicotine().getTotal()) + "mg");
            nicotineTodayView.setText(Float.toString(smoke.getNicotine().getToday()) + "mg");
            tarTotalView.setText(Float.toString(smoke.getTar().getTotal()) + "mg");
            tarTodayView.setText(Float.toString(smoke.getTar().getToday()) + "mg");
            coTotalView.setText(Float.toString(smoke.getCO().getTotal()) + "mg");
            coTodayView.setText(Float.toString(smoke.getCO().getToday()) + "mg");
            moneyTotalView.setText(Float.toString(smoke.getMoney().getTotal()) + "￥");
            moneyTodayView.setText(Float.toString(smoke.getMoney().getToday()) + "￥");
        }
    }

    /**
     * Redraws the status banner for the current Bluetooth state. It first hides the banner and
     * stops the icon animation, so each call starts from a blank banner. With Bluetooth off, the
     * banner becomes a clickable prompt, pulling is re-enabled and any running refresh is closed.
     * With Bluetooth on, pulling is disabled, the spinning sync banner is shown only when syncing
     * is false, and an uploaddata broadcast is sent either way.
     */
    private void updateBluetoothState(Boolean syncing)
    {
        viewUpdated = true;
        statusLayout.setVisibility(View.GONE);
        statusIcon.clearAnimation();
        if (!bluetoothAdapter.isEnabled())
        {
            //蓝牙没有打开的情况
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setClickable(true);
            statusIcon.setImageResource(R.drawable.nav_bluetooth);
            statusTitleView.setText(getString(R.string.open_bluetooth));
            statusSubtitleView.setText(getString(R.string.click_to_open));
            statusTitleView.setTextColor(getResources().getColor(R.color.nav_color_1));
            statusSubtitleView.setTextColor(getResources().getColor(R.color.nav_color_1));
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // Stops the pull-to-refresh indicator if a refresh is running, so it does not keep
            // spinning while Bluetooth is off.
            listView.onRefreshComplete();
        }
        else
        {
            statusLayout.setClickable(false);
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            statusTitleView.setTextColor(getResources().getColor(R.color.dora_font_1));
            statusSubtitleView.setTextColor(getResources().getColor(R.color.color_black));
            if(!syncing)
            {
                statusLayout.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(R.drawable.nav_sync);
                statusTitleView.setText(getString(R.string.auto_sync_in_progress));
                statusSubtitleView.setText(getString(R.string.please_wait));
                statusIcon.startAnimation(spinAnimation);
            }
            //得发送一个广播
            Intent intent = new Intent("cn.tallerix.jieyan.uploaddata");
            activity.sendBroadcast(intent);
        }
    }

    // 蓝牙处于关闭状态时询问是否打开
    static void showOpenBluetoothDialog(SmartFragmentPullRefresh fragment, BluetoothAdapter adapter)
    {
        // Marks the dialog as shown before displaying it; this class never clears the flag,
        // whichever button is pressed.
        fragment.enableDialogShown = true;
        // The dialog cannot be cancelled with back or an outside tap, so the user must choose
        // between the BluetoothEnableClickListener and DialogDismissClickListener buttons.
        new AlertDialog.Builder(fragment.activity).setTitle("提示")
                .setMessage("蓝牙处于关闭状态，是否打开")
                .setPositiveButton("是", new BluetoothEnableClickListener(fragment, adapter))
                .setNegativeButton("否", new DialogDismissClickListener(fragment))
                .setCancelable(false).show();
    }

    /**
     * Entry point for other classes to redraw the banner. Passing true skips the spinning sync
     * banner but still sends the upload broadcast when Bluetooth is on.
     */
    void startSync(Boolean syncing)
    {
        updateBluetoothState(syncing);
    }

    /**
     * Posts an empty JSON object to /lighter/use with request code 100, so the answer lands in the
     * refreshCode case of onResult.
     */
    static void requestLighterUse(SmartFragmentPullRefresh fragment)
    {
        final HashMap<String, Object> waterParams = new HashMap<String, Object>();
        fragment.requester.postJson("/lighter/use", JsonUtils.toJson(waterParams), 100);
    }

    /**
     * Disables pulling, then redraws with syncing true. With Bluetooth on, pulling stays disabled,
     * no sync banner appears and the upload broadcast is sent. With Bluetooth off, the mode
     * switches back to PULL_FROM_START and the open-Bluetooth prompt is shown.
     */
    static void disablePullAndUpdate(SmartFragmentPullRefresh fragment)
    {
        fragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
        fragment.updateBluetoothState(true);
    }

    /**
     * Requests the user's smoking statistics with an empty JSON body; onResult code 102 caches the
     * raw response and redraws the labels.
     */
    final void requestUserInfo()
    {
        final HashMap<String, Object> waterParams = new HashMap<String, Object>();
        final String waterJson = JsonUtils.toJson(waterParams);
        requester.postJson("/tobacco/user", waterJson, 102);
    }

    /**
     * Builds the whole screen. The outer layout holds the status banner and the pull list, the
     * list's only row is the data view with the statistic labels and the ViewPager, and the three
     * pager pages are inflated separately. The method then wires the listeners, configures the
     * report WebView, posts the report request and shows statistics from the server or the cache.
     * It finishes with setupPager, which needs all of these views.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the root layout parameters from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.smart_pull_fragment, null);


        pageInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        dataView = pageInflater.inflate(R.layout.smart_pull_data, null);

        // Each button gets its own SmartClickListener instance; they behave identically, because
        // the listener switches on the view id.
        dataView.findViewById(R.id.layout_qrcode).setOnClickListener(new SmartClickListener(this));
        dataView.findViewById(R.id.iv_bind).setOnClickListener(new SmartClickListener(this));
        dataView.findViewById(R.id.unbind).setOnClickListener(new SmartClickListener(this));
        dataView.findViewById(R.id.bind_change).setOnClickListener(new SmartClickListener(this));
        viewPager = (ViewPager) dataView.findViewById(R.id.viewPager);


        smokedTodayView = (TextView) dataView.findViewById(R.id.smoke_today);
        smokedTotalView = (TextView) dataView.findViewById(R.id.smoke_total);
        nicotineTotalView = (TextView) dataView.findViewById(R.id.nicotine_total);
        moneyTotalView = (TextView) dataView.findViewById(R.id.money_total);
        tarTotalView = (TextView) dataView.findViewById(R.id.tar_total);
        coTotalView = (TextView) dataView.findViewById(R.id.co_total);
        nicotineTodayView = (TextView) dataView.findViewById(R.id.nicotine_today);
        tarTodayView = (TextView) dataView.findViewById(R.id.tar_today);
        coTodayView = (TextView) dataView.findViewById(R.id.co_today);
        moneyTodayView = (TextView) dataView.findViewById(R.id.money_today);

        indicatorOne = (ImageView) dataView.findViewById(R.id.indicator_one);
        indicatorTwo = (ImageView) dataView.findViewById(R.id.indicator_two);
        indicatorLayout = (RelativeLayout) dataView.findViewById(R.id.indicator_layout);

        // The banner and header views live in the outer layout, not in dataView, so they are
        // looked up from view.
        headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
        statusLayout = (LinearLayout) view.findViewById(R.id.bluetooth_status);
        statusTitleView = (TextView) view.findViewById(R.id.status_title);
        statusSubtitleView = (TextView) view.findViewById(R.id.status_subtitle);
        statusIcon = (ImageView) view.findViewById(R.id.status_icon);


        LayoutInflater activityInflater = this.activity.getLayoutInflater();


        unboundView = activityInflater.inflate(R.layout.page_unbound, null);
        scanView = activityInflater.inflate(R.layout.page_scan, null);
        reportView = activityInflater.inflate(R.layout.page_report, null);


        bindButton = (ImageView) unboundView.findViewById(R.id.iv_unbound_bind);
        qrCodeButton = (ImageView) scanView.findViewById(R.id.iv_scan_qrcode);
        webView = (WebView) reportView.findViewById(R.id.webView);

        listView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        loadingLayout = listView.getLoadingLayoutProxy();

        loadingLayout.setPullLabel(getString(R.string.pull_to_refresh));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_refresh));
        // Shows the last sync time known when the view is built; this class does not update the
        // label afterwards.
        loadingLayout.setLastUpdatedLabel("上次同步于 " + ExampleApplication.getInstance().getLastTime());


        listViews = new ArrayList<View>();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The list adapter holds only dataView, so the pull list scrolls a single row containing
        // the statistics and the pager.
        listViews.add(dataView);

        listAdapter = new ViewListAdapter(listViews, headerLayout.getHeight());

        listView.setAdapter(listAdapter);
        spinAnimation = AnimationUtils.loadAnimation(activity, R.anim.sync_spin);
        listView.setOnScrollListener(new PullRefreshScrollListener(this));
        listView.setOnPullEventListener(new PullRefreshStateListener(this));
        listView.setOnRefreshListener(new PullRefreshRefreshListener(this));

        // setOnClickListener makes the banner clickable until updateBluetoothState sets
        // clickability from the Bluetooth state.
        statusLayout.setOnClickListener(new RetryClickListener(this));
        bindButton.setOnClickListener(new BindAsyncClickListener(this));
        qrCodeButton.setOnClickListener(new QrCaptureClickListener(this));

        WebSettings webSettings = webView.getSettings();

        webView.setWebChromeClient(new ProgressWebChromeClient(this));

        final HashMap<String, Object> waterParams = new HashMap<String, Object>();
        final String waterJson = JsonUtils.toJson(waterParams);
        // Requests the seven-day report every time the view is created, even when a cached report
        // exists; the reply refreshes the cache through onResult code 0.
        requester.postJson("/report/smoking/7days", waterJson, 0);


        // All of these settings are applied before showCachedReport below loads any HTML into the
        // WebView.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        // 启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setMinimumFontSize(10);
        // LOAD_NO_CACHE makes the WebView fetch any resource the HTML references from the network
        // rather than from its cache; the report HTML itself comes from AppUtils.
        webView.getSettings().setCacheMode(webSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");


        // Online, the statistics come from /tobacco/user and are drawn when onResult code 102
        // arrives. Offline, the JSON cached from an earlier response is drawn at once.
        if(NetworkChecker.isNetworkAvailable(activity))
            requestUserInfo();
        else
            showSmokeStats();

        // Shows any cached report now; setupPager below reads the cache again to decide whether to
        // request the report.
        showCachedReport();

        setupPager();
        return view;
    }

    /**
     * Registers the receiver created in the constructor for the app's sync and device actions,
     * plus the platform Bluetooth state change. super.onCreate must run first, because it sets
     * activity, which registerReceiver uses; the matching unregister is in onDestroy.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.tallerix.jieyan.bindresult");
        filter.addAction("cn.tallerix.jieyan.asyncdata");
        filter.addAction("cn.tallerix.jieyan.disconnect");//添加蓝牙断开链接的广播
        filter.addAction("cn.tallerix.jieyan.finishasync");
        filter.addAction("cn.tallerix.jieyan.finishhalfasync");
        filter.addAction("cn.tallerix.jieyan.nofindbledevice");//没有找到蓝牙设备
        filter.addAction("cn.tallerix.jieyan.saoyan");
        filter.addAction("cn.tallerix.jieyan.connecting");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);//监听蓝牙开和关
        activity.registerReceiver(receiver, filter);
    }

    /**
     * Callback from HttpRequester, dispatched by the request code passed to postJson. A null
     * message is treated as a failed request and shows the server error toast. Codes other than 0,
     * 100 and 102 are ignored.
     */
    @Override
    public final void onResult(String message, int code)
    {
        if (message == null)
        {
            showErrorToast();
            return;
        }
        switch (code)
        {
            case 0://获取周报
                ResultCode4 weekResultCode = new Gson().fromJson(message, ResultCode4.class);
                // A nonzero server code is turned into a message by BleCodes, and the cached
                // report is left unchanged.
                if (weekResultCode.getCode() != 0)
                {
                    showToast(BleCodes.codeToMessage(weekResultCode.getCode()));
                }
                else
                {
                    // Stores the new HTML first, then showCachedReport reads it back and loads it
                    // into the WebView.
                    AppUtils.setSevenDays(activity, weekResultCode.getHtml());
                    showCachedReport();
                }
                break;
            case refreshCode:
                final AcceptData data = new Gson().fromJson(message, AcceptData.class);
                // Guards against Gson returning null, for example for an empty body; nonzero codes
                // are dropped in this branch without a toast.
                if (data != null)
                {
                    if (data.getCode() == 0)
                    {
                        // Values are stored as display strings with unit suffixes, so 35 records
                        // become "35条" and 12 days become "12天".
                        ExampleApplication.getInstance().setAsyncRecords(data.getRecords() + "条");
                        ExampleApplication.getInstance().setUseDays(data.getUseDays() + "天");
                    }
                }
                break;
            case 102:
                final SmokeData smokeData = new Gson().fromJson(message, SmokeData.class);
                if (smokeData.getCode() != 0)
                {
                    showToast(BleCodes.codeToMessage(smokeData.getCode()));
                }
                else
                {
                    // The raw response string is cached rather than the parsed object, so
                    // showSmokeStats parses it again, both now and later when offline.
                    ExampleApplication.getInstance().setSmokeData(message);
                    showSmokeStats();
                }
                break;
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(SmartFragmentPullRefresh.class.getSimpleName());
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(SmartFragmentPullRefresh.class.getSimpleName());
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onDestroy()
    {
        // Runs before super.onDestroy, which closes the HTTP requester; activity is still set at
        // this point.
        activity.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
