/*
 * Hosts five plan pages in a ViewPager with a matching row of text tabs in a TabWidget. Tab
 * titles, tab views and their labels live in three parallel lists whose indexes line up.
 * TabClickListener and TabPageChangeListener both receive this fragment, which holds those lists.
 * When the view is built, the first tab is selected and its label is colored.
 */
package cn.tallerix.jieyan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.tallerix.jieyan.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NoSmokeFragment extends BaseFragment {
	public static final String TAG = NoSmokeFragmentPagerAdapter.class.getSimpleName();
	ViewPager viewPager;
	TabWidget tabWidget;
	List<String> tabTitles = new ArrayList<String>();
	List<View> tabViews = new ArrayList<View>();
	List<TextView> tabLabels = new ArrayList<TextView>();
	private PagerAdapter pagerAdapter;
    private View.OnClickListener tabClickListener = new TabClickListener(this);
	private ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
	/**
	 * Wraps a centered, single-line, 14sp black label in a vertical LinearLayout, with 30 pixel
	 * top and bottom margins. The label is appended to tabLabels as a side effect, so the call
	 * order sets each label's index.
	 */
	private View createTabView(String title) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textlabels = new TextView(activity);
		textlabels.setGravity(Gravity.CENTER);
		textlabels.setSingleLine(true);
		textlabels.setText(title);//设置文本
		textlabels.setTextColor(Color.BLACK);//设置颜色
        textlabels.setTextSize(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 30, 0, 30);
		tabLabels.add(textlabels);
		layout.addView(textlabels, params);
		return layout;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_noplan, null);
		// Cleared first because these fields outlive the view. Without the clear, a recreated view
		// would append five more entries, and index 0 would still point to the old, detached
		// label.
		tabTitles.clear();
		tabViews.clear();
		tabLabels.clear();
		tabTitles.add(getResources().getString(R.string.plan_first));
		tabTitles.add(getResources().getString(R.string.plan_second));
		tabTitles.add(getResources().getString(R.string.plan_third));
		tabTitles.add(getResources().getString(R.string.plan_fourth));
		tabTitles.add(getResources().getString(R.string.plan_fifth));
		tabWidget = (TabWidget) view.findViewById(R.id.tabs);
		tabWidget.setStripEnabled(false);
		
		// Created in title order, so tabTitles, tabViews and tabLabels share the indexes 0 to 4.
		View view1 = createTabView(tabTitles.get(0));
		View view2 = createTabView(tabTitles.get(1));
		View view3 = createTabView(tabTitles.get(2));
		View view4 = createTabView(tabTitles.get(3));
		View view5 = createTabView(tabTitles.get(4));
		tabWidget.addView(view1);
		tabWidget.addView(view2);
		tabWidget.addView(view3);
		tabWidget.addView(view4);
		tabWidget.addView(view5);
		tabViews.add(view1);
		tabViews.add(view2);
		tabViews.add(view3);
		tabViews.add(view4);
		tabViews.add(view5);
		view1.setOnClickListener(tabClickListener);
        view2.setOnClickListener(tabClickListener);
        view3.setOnClickListener(tabClickListener);
        view4.setOnClickListener(tabClickListener);
        view5.setOnClickListener(tabClickListener);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		// The adapter gets this fragment and the activity's fragment manager, not the fragment's
		// child manager.
		pagerAdapter = new NoSmokeFragmentPagerAdapter(this, activity.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Sets only the initial state: tab 0 is selected and its label gets the pushIcon color.
		tabWidget.setCurrentTab(0);
		TextView label = tabLabels.get(0);
		label.setTextColor(getResources().getColor(R.color.pushIcon));
		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	/**
	 * No requests are made in this fragment, so any result is ignored.
	 */
	@Override
	public final void onResult(String result, int requestType) {

	}
	
	@Override
	public final void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NoSmokeFragment.class.getSimpleName());
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NoSmokeFragment.class.getSimpleName());
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public final void onDestroy(){
		
		super.onDestroy();
	}
}
