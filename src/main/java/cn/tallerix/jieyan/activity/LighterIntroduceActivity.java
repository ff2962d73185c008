/*
 * Shows a fixed layout and closes itself on any click routed to viewClick.
 */
package cn.tallerix.jieyan.activity;

import android.os.Bundle;
import android.view.View;

import cn.tallerix.jieyan.R;

public class LighterIntroduceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lighter_introduce);
	}

	/**
	 * The clicked view is ignored; any click finishes the activity.
	 */
	public void viewClick(View view) {
		finish();
	}
}
