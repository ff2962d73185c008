/*
 * Base activity that creates a per-activity HttpRequester in onCreate and closes it in onDestroy.
 * It registers a local receiver for the exit action, so any local broadcast of that action
 * finishes every live subclass instance. It also starts the push agent on create and reports each
 * page to analytics. Page start and resume are reported in onResume, and page end and pause in
 * onPause, keyed by the local class name.
 */
package cn.tallerix.jieyan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

public abstract class BaseActivity2 extends Activity implements ResultCallback{
	protected HttpRequester helper;
	
	/**
	 * Looks up the string resource and shows it through the text overload.
	 */
	protected final void showToast(int id){
		showToast(this.getResources().getString(id));
	}
	
	protected final void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created with the activity itself, so the receiver's onReceive calls finish on this instance.
	 */
	private BroadcastReceiver exitReceiver = new ExitReceiver(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The requester gets this activity, which is also the ResultCallback; it must exist before
		// a subclass sends a request.
		helper = new HttpRequester(this);
		// Registered against the application context, and onDestroy unregisters it against the
		// same context.
		LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(exitReceiver,
				new IntentFilter("cn.tallerix.jieyan.exit"));
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Helper is closed while the activity is being destroyed, so no request should be started
		// after this point.
		helper.close();
		LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
    }	
	
	@Override 
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getLocalClassName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getLocalClassName());
		MobclickAgent.onResume(this);
	}
}
