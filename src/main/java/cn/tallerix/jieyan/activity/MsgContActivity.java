/*
 * Displays one message whose title, date and text arrive as intent extras, with the date passed
 * through NetworkChecker.formatDate; the back button finishes the screen.
 */
package cn.tallerix.jieyan.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.NetworkChecker;

public class MsgContActivity extends BaseActivity{
	Bundle extras;
	private TextView titleView;
	private TextView dateView;
	private TextView textView;
	@Override
	public final void onResponse(String responseText, int actionId) {
		
	}
		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_msg_cont);

		titleView =(TextView)findViewById(R.id.msg_title);
		dateView =(TextView)findViewById(R.id.msg_date);
		textView =(TextView)findViewById(R.id.msg_txt);
		
		// The screen must be started with extras; a missing key yields an empty string.
		extras = getIntent().getExtras();
		dateView.setText(NetworkChecker.formatDate(extras.getString("date","")));
		titleView.setText(extras.getString("title",""));
		textView.setText(extras.getString("text",""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void backClick(View v){
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
