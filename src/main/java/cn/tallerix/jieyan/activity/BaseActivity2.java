package cn.tallerix.jieyan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.a.b_2;
import com.umeng.message.PushAgent;

import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

public abstract class BaseActivity2 extends Activity implements ResultCallback{
	protected HttpRequester helper;
	
	protected final void showToast(int id){
		showToast(this.getResources().getString(id));
	}
	
	protected final void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
	private BroadcastReceiver exitReceiver = new ExitReceiver(this);
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new HttpRequester(this);
		android.support.v4.a.c.a(getApplicationContext()).a(exitReceiver,
				new IntentFilter("cn.tallerix.jieyan.exit"));
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		helper.close();
		android.support.v4.a.c.a(getApplicationContext()).a(exitReceiver);
    }	
	
	@Override 
	protected void onPause() {
		super.onPause();
		b_2.b(this.getLocalClassName());
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(this.getLocalClassName());
		b_2.b(this);
	}
}
