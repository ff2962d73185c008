/*
 * Shows smoking counts either for the last seven days or by hour, as table rows under a WebView
 * that renders HTML from the server. onCreate fills the two lists from the JSON cached in the
 * application, or from zero placeholders, then draws the date table and posts the date report. Tab
 * clicks in onClick post the date report (tag 101) or the time report (tag 102) and disable both
 * tabs. onResponse parses the reply, loads its HTML, replaces the matching list, redraws the table
 * and re-enables a tab. onDestroy writes both lists back to the application cache for the next
 * launch.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.DetailData;
import cn.tallerix.jieyan.infor.DetailData2;
import cn.tallerix.jieyan.infor.ResultDetailDate;
import cn.tallerix.jieyan.infor.ResultDetailTime;
import cn.tallerix.jieyan.infor.SmokeListInfor;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	/**
	 * HTML from the latest successful response, loaded into webView with a null base URL.
	 */
	private String htmlContent = new String();

	private TableLayout timeTable;
	private TableLayout dateTable;

	private TableRow hourHeaderRow;
	private TableRow hourValueRow;

	/**
	 * Holds the counts of hourly entries from the thirteenth on; the first twelve go into
	 * hourHeaderRow and hourValueRow.
	 */
	private TableRow hourSecondHalfRow;

	private TableRow dateLabelRow;
	private TableRow dateValueRow;

	private LinearLayout tableContainer;

	private LinearLayout.LayoutParams params;

	/**
	 * Per-day counts: set from the cache in onCreate, replaced by a non-null data list in a tag
	 * 101 response, and saved back in onDestroy.
	 */
	private List<DetailData> dailyList = new ArrayList<DetailData>();

	/**
	 * Per-hour counts: set from the cache in onCreate, replaced by a non-null data list in a tag
	 * 102 response, and saved back in onDestroy.
	 */
	private List<DetailData2> hourlyList = new ArrayList<DetailData2>();

	private LayoutInflater inflater;

	private TextView dateLabel;
	private TextView dateTab;
	private TextView timeTab;

	/**
	 * Sent as the height and widht fields of each report request; webHeight is fixed at 500 in
	 * onCreate.
	 */
	int webWidth;
	int webHeight;

	Calendar todayCalendar;
	Calendar dateCalendar;
	Calendar timeCalendar;

	private LogoutHelper helper = new LogoutHelper();

	/**
	 * Set true by a date (101) response and false by a time (102) response.
	 */
	Boolean isDateMode = false;

	/**
	 * Cleared when a tab is clicked and set on every response, whether or not its json is null.
	 */
	Boolean requestPending = false;

	float touchDownX;
	float touchDownY;
	float touchUpX;
	float touchUpY;

	/**
	 * Draws seven placeholder columns, each showing 0, one per day from six days ago (i = 1,
	 * offset -6) through today (i = 7, offset 0); it does not read dailyList. The bottom margin of
	 * 100 differs from the 15 used by the time view.
	 */
	private void showDateView() {
		params.bottomMargin = 100;
		dateLabel.setLayoutParams(params);
		dateLabel.setText("当前日期：" + (dateCalendar.get(Calendar.MONTH) + 1)
				+ "月" + dateCalendar.get(Calendar.DAY_OF_MONTH) + "日");

		dateTab.setBackgroundResource(R.drawable.tab_checked);
		timeTab.setBackgroundResource(R.drawable.tab_normal);
		timeTable.setVisibility(View.GONE);
		dateTable.setVisibility(View.VISIBLE);
		// Both rows are fully emptied before refilling, so repeated calls do not stack extra
		// columns.
		dateLabelRow.removeViews(0, dateLabelRow.getChildCount());
		dateValueRow.removeViews(0, dateValueRow.getChildCount());

		int i = 0;
		while (i < 7) {
			i++;
			View lView = inflater.inflate(R.layout.taskchecktiem, null);
			View vView = inflater.inflate(R.layout.taskcheckvalue, null);

			TextView timeText = (TextView) lView
					.findViewById(R.id.taskcheck_time);
			TextView valueText = (TextView) vView
					.findViewById(R.id.taskcheck_value);

			// The first and last columns take edge backgrounds; the middle five keep the layout's
			// default.
			if (i == 1) {
				lView.setBackgroundResource(R.drawable.shurukuang);
				vView.setBackgroundResource(R.drawable.shurukuang_body);
			}

			if (i == 7) {
				lView.setBackgroundResource(R.drawable.shurukuang_right);
				vView.setBackgroundResource(R.drawable.shurukuang_body_right);
			}

			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, i - 7);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String monthString = month + "";
			String dayString = day + "";
			// Zero-pads to two digits, so March 5 becomes "03-05" while December 15 stays "12-15".
			if (month < 10) {
				monthString = "0" + String.valueOf(month);
			}
			if (day < 10) {
				dayString = "0" + String.valueOf(day);
			}
			String logMessage = "mon " + monthString + " day " + dayString;

			timeText.setText(monthString + "-" + dayString);
			valueText.setText("0");
			timeText.setTextColor(getResources().getColor(R.color.graying));
			valueText.setTextColor(getResources().getColor(R.color.graying));

			dateLabelRow.addView(lView);
			dateValueRow.addView(vView);

		}
	}

	/**
	 * Rebuilds the hourly table from hourlyList. Entries 0 to 11 each add a time cell to
	 * hourHeaderRow and a count cell to hourValueRow. Entries from 12 on add only a count cell to
	 * hourSecondHalfRow, and index 23 gets the right-edge background. With the twelve placeholder
	 * entries from onCreate, only the first two rows are filled.
	 */
	private void showTimeView() {
		params.bottomMargin = 15;
		dateLabel.setLayoutParams(params);
		dateLabel.setText("当前时间：" + (timeCalendar.get(Calendar.MONTH) + 1)
				+ "月" + timeCalendar.get(Calendar.DAY_OF_MONTH) + "日");
		dateTab.setBackgroundResource(R.drawable.tab_normal);
		timeTab.setBackgroundResource(R.drawable.tab_checked);
		timeTable.setVisibility(View.VISIBLE);
		dateTable.setVisibility(View.GONE);
		// Removal starts at index 1, so each row keeps its first child.
		hourHeaderRow.removeViews(1, hourHeaderRow.getChildCount() - 1);
		hourValueRow.removeViews(1, hourValueRow.getChildCount() - 1);
		hourSecondHalfRow.removeViews(1, hourSecondHalfRow.getChildCount() - 1);

		int i = 0;
		for (DetailData2 item : hourlyList) {

			if (i < 12) {
				View lView = inflater.inflate(R.layout.taskchecktiem, null);
				// Both cells inflate the time layout and look up taskcheck_time, so the count uses
				// the same cell style as the hour.
				View vView = inflater.inflate(R.layout.taskchecktiem, null);

				TextView timeText = (TextView) lView
						.findViewById(R.id.taskcheck_time);
				TextView valueText = (TextView) vView
						.findViewById(R.id.taskcheck_time);

				if (i == 11) {
					lView.setBackgroundResource(R.drawable.shurukuang_right);
					vView.setBackgroundResource(R.drawable.shurukuang_body_left);

				}

				// Hours below 10 get a leading zero, e.g. 7 becomes "07".
				if (item.getTime() < 10) {
					timeText.setText("0" + Integer.toString(item.getTime()));
				} else {
					timeText.setText(Integer.toString(item.getTime()));
				}
				timeText.setTextSize(11);
				valueText.setTextSize(11);
				valueText.setText(Integer.toString(item.getNum()));
				valueText.setTextColor(getResources()
						.getColor(R.color.graying));

				hourHeaderRow.addView(lView);
				hourValueRow.addView(vView);

			} else {

				View vView = inflater.inflate(R.layout.taskcheckvalue, null);

				TextView valueText = (TextView) vView
						.findViewById(R.id.taskcheck_value);

				if (i == 23) {
					vView.setBackgroundResource(R.drawable.shurukuang_body_right);
				}
				valueText.setTextSize(11);
				valueText.setText(Integer.toString(item.getNum()));
				valueText.setTextColor(getResources()
						.getColor(R.color.graying));

				hourSecondHalfRow.addView(vView);

			}
			i++;

		}
	}

	/**
	 * Wires up the tabs and table rows and sets the WebView for JavaScript and cache-first
	 * loading. It then fills the lists before the first request. The date tab is styled as
	 * selected here because the request posted at the end is the date report.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_detail);

		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		tableContainer = (LinearLayout) findViewById(R.id.tableContainer);
		webView = (WebView) findViewById(R.id.webView);
		dateLabel = (TextView) findViewById(R.id.tableDateLabel);

		dateTab = (TextView) findViewById(R.id.smokeDate);
		timeTab = (TextView) findViewById(R.id.smokeTime);

		dateTab.setOnClickListener(this);
		timeTab.setOnClickListener(this);

		params = (LinearLayout.LayoutParams) dateLabel.getLayoutParams();

		dateTab.setTextColor(Color.WHITE);
		timeTab.setTextColor(getResources().getColor(R.color.graying));
		timeTab.setBackgroundResource(R.drawable.tab_normal);
		dateTab.setBackgroundResource(R.drawable.tab_checked);

		hourHeaderRow = (TableRow) findViewById(R.id.hour_header_row);
		hourValueRow = (TableRow) findViewById(R.id.hour_value_row);
		hourSecondHalfRow = (TableRow) findViewById(R.id.hour_value_row_second_half);

		dateLabelRow = (TableRow) findViewById(R.id.date_label_row);
		dateValueRow = (TableRow) findViewById(R.id.date_value_row);

		timeTable = (TableLayout) findViewById(R.id.timeTable);
		dateTable = (TableLayout) findViewById(R.id.dateTable);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new DetailWebChromeClient(this));
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setUseWideViewPort(false);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setMinimumFontSize(9);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDefaultTextEncodingName("utf-8");

		// Touches on the WebView go to DateSlideTouchListener, which is given this activity.
		webView.setOnTouchListener(new DateSlideTouchListener(this));

		todayCalendar = Calendar.getInstance();
		dateCalendar = Calendar.getInstance();
		timeCalendar = Calendar.getInstance();

		String oldSmokeList = ExampleApplication.getInstance().getSmokeList();

		if (oldSmokeList == null) {
			// No cached data yet: fill the last 7 days and 12 hours with zeros
			Time time = new Time();
			time.setToNow();

			for (int i = 0; i < 7; i++) {
				DetailData item = new DetailData();
				item.setNum(0);
				// Each pass steps back one day and normalizes, so month and year roll over: on
				// March 1 the first entry falls on the last day of February. The stored dates run
				// from yesterday back to seven days ago, each at midnight, as milliseconds from
				// normalize(true).
				time.monthDay -= 1;
				time.set(time.normalize(true));
				time.set(time.monthDay, time.month, time.year);
				item.setDate(time.normalize(true));
				dailyList.add(item);
			}

			time.setToNow();

			for (int i = 0; i < 12; i++) {
				DetailData2 item = new DetailData2();
				item.setNum(0);
				// Hours are numbered 1 to 12, which showTimeView pads to 01 through 12.
				item.setTime(i + 1);
				hourlyList.add(item);
			}
		} else {
			Gson gson = new Gson();
			SmokeListInfor list = gson.fromJson(oldSmokeList,
					SmokeListInfor.class);

			// Both lists come from the SmokeListInfor JSON that onDestroy saved.
			hourlyList = list.getTimelist();
			dailyList = list.getDatalist();
		}

		// The placeholder date table stays until the 101 response redraws it with real counts.
		showDateView();
		webHeight = 500;
		webWidth = webView.getWidth();
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("date", System.currentTimeMillis());
		data.put("height", webHeight);
		// The width goes under the key widht, the same key onClick uses.
		data.put("widht", webWidth);
		String logMessage = "sliding time width:height" + webWidth + ":" + webHeight;
		// Tag 101 sends the reply to the date branch of onResponse.
		requestHelper.postJson("/report/smoking/date", JsonUtils.toJson(data), 101);

	}

	/**
	 * Saves both current lists as JSON in the application, so the next onCreate starts from them
	 * instead of zero placeholders.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Gson gson = new Gson();
		SmokeListInfor list = new SmokeListInfor();
		list.setDatalist(dailyList);
		list.setTimelist(hourlyList);
		String newSmokeList = gson.toJson(list);
		ExampleApplication.getInstance().setSmokeList(newSmokeList);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Handles report replies by tag. A null json only re-enables both tabs. Tag 101 re-enables
	 * only the time tab and tag 102 only the date tab, so the active tab stays disabled. On code 0
	 * the HTML is loaded and the table redrawn. Any other code shows its message, and code 100
	 * also logs the user out.
	 */
	@Override
	public final void onResponse(String json, int tag) {
		requestPending = true;
		if (json == null) {
			dateTab.setClickable(true);
			timeTab.setClickable(true);
		} else {
			Gson gson = new Gson();
			if (101 == tag) {
				timeTab.setClickable(true);
				isDateMode = true;
				ResultDetailDate list = gson.fromJson(json,
						ResultDetailDate.class);

				if (list.getCode() == 0) {

					htmlContent = list.getHtml();

					// A missing data list keeps the previous counts instead of clearing them.
					if (null != list.getData()) {
						dailyList = list.getData();
					}

					webView.loadDataWithBaseURL(null, htmlContent,
							"text/html", "utf-8", null);

					// Same layout as showDateView, but the columns come from dailyList with their
					// real dates and counts.
					params.bottomMargin = 100;
					dateLabel.setLayoutParams(params);
					dateLabel.setText("当前日期："
							+ (dateCalendar.get(Calendar.MONTH) + 1) + "月"
							+ dateCalendar.get(Calendar.DAY_OF_MONTH) + "日");

					dateTab.setBackgroundResource(R.drawable.tab_checked);
					timeTab.setBackgroundResource(R.drawable.tab_normal);
					timeTable.setVisibility(View.GONE);
					dateTable.setVisibility(View.VISIBLE);
					dateLabelRow.removeViews(0, dateLabelRow.getChildCount());
					dateValueRow.removeViews(0, dateValueRow.getChildCount());

					int i = 0;
					for (DetailData item : dailyList) {

						i++;

						View lView = inflater
								.inflate(R.layout.taskchecktiem, null);
						View vView = inflater.inflate(R.layout.taskcheckvalue,
								null);

						TextView timeText = (TextView) lView
								.findViewById(R.id.taskcheck_time);
						TextView valueText = (TextView) vView
								.findViewById(R.id.taskcheck_value);

						// The edge backgrounds assume seven entries; with fewer, the last column
						// keeps the default background.
						if (i == 1) {
							lView.setBackgroundResource(R.drawable.shurukuang);
							vView.setBackgroundResource(R.drawable.shurukuang_body);

						}

						if (i == 7) {
							lView.setBackgroundResource(R.drawable.shurukuang_right);
							vView.setBackgroundResource(R.drawable.shurukuang_body_right);

						}

						// Time.set(long) turns the stored millisecond date into month and day;
						// month is zero-based, hence the +1.
						Time time = new Time();
						time.set(item.getDate());
						int month = time.month + 1;
						int day = time.monthDay;
						String monthString = month + "";
						String dayString = day + "";
						if (month < 10) {
							monthString = "0" + String.valueOf(month);
						}
						if (day < 10) {
							dayString = "0" + String.valueOf(day);
						}
						timeText.setText(monthString + "-" + dayString);
						valueText.setText(Integer.toString(item.getNum()));
						valueText.setTextColor(getResources().getColor(
								R.color.graying));

						dateLabelRow.addView(lView);
						dateValueRow.addView(vView);
					}

				} else {
					showToast(BleCodes.codeToMessage(list.getCode()));
					if (list.getCode() == 100) {
						helper.logout(this);
					}
				}

			} else if (102 == tag) {
				dateTab.setClickable(true);
				isDateMode = false;
				ResultDetailTime list = gson.fromJson(json,
						ResultDetailTime.class);
				if (0 == list.getCode()) {
					htmlContent = list.getHtml();

					if (null != list.getData()) {
						hourlyList = list.getData();
					}
					webView.loadDataWithBaseURL(null, htmlContent,
							"text/html", "utf-8", null);
					// showTimeView reads the hourlyList that was just replaced above.
					showTimeView();
				} else {
					showToast(BleCodes.codeToMessage(list.getCode()));
					if (list.getCode() == 100) {
						helper.logout(this);
					}
				}

			}

		}
	}

	public void viewClick(View view) {
		finish();
	}

	/**
	 * Each tab click restyles both tabs, disables them until onResponse re-enables one or both,
	 * and posts the matching report stamped with the current time.
	 */
	@Override
	public void onClick(View v) {

		requestPending = false;
		if (v.getId() == R.id.smokeDate) {

			// Resetting the calendar makes the date label show today's date.
			dateCalendar = Calendar.getInstance();

			dateTab.setBackgroundResource(R.drawable.tab_checked);
			dateTab.setTextColor(Color.WHITE);
			timeTab.setBackgroundResource(R.drawable.tab_normal);
			timeTab.setTextColor(getResources().getColor(R.color.graying));

			dateTab.setClickable(false);
			timeTab.setClickable(false);

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("date", System.currentTimeMillis());
			String logMessage = "onClick date width:height" + webWidth + ":" + webHeight;
			data.put("height", webHeight);
			data.put("widht", webWidth);
			requestHelper.postJson("/report/smoking/date", JsonUtils.toJson(data), 101);

		} else if (v.getId() == R.id.smokeTime) {

			timeCalendar = Calendar.getInstance();

			dateTab.setBackgroundResource(R.drawable.tab_normal);
			dateTab.setTextColor(getResources().getColor(R.color.graying));
			timeTab.setBackgroundResource(R.drawable.tab_checked);
			timeTab.setTextColor(Color.WHITE);

			dateTab.setClickable(false);
			timeTab.setClickable(false);

			Map<String, Object> data = new HashMap<String, Object>();
			String logMessage = "onClick time width:height" + webWidth + ":" + webHeight;

			// The time report asks for 10 less in each dimension than the date report, e.g. height
			// 490 when webHeight is 500.
			data.put("height", webHeight - 10);
			data.put("widht", webWidth - 10);
			data.put("date", System.currentTimeMillis());
			requestHelper.postJson("/report/smoking/time", JsonUtils.toJson(data), 102);

		}
	}

}
