/*
 * Start-up screen that refreshes server data before moving on. onCreate sends up to three requests
 * through the inherited helper. /user (type 104) refreshes the token, user id, flags and saved
 * user. /tobacco/list (type 114) sends the stored update time and bulk-inserts the returned items
 * off the main thread. /app/device (type 113) is sent only when no device token is recorded, the
 * network is up and a push registration id exists. Message 100 on TransitionHandler is posted 500
 * ms after the 113 reply, after 500 ms when that request is skipped, and at once on any null
 * reply.
 */
package cn.tallerix.jieyan.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.task.BulkInsertTask;
import cn.tallerix.jieyan.task.ExecutorHolder;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.NetworkChecker;
import cn.tallerix.jieyan.infor.ResultCode;
import cn.tallerix.jieyan.infor.ResultUser;
import cn.tallerix.jieyan.infor.SmokeInfor;
import cn.tallerix.jieyan.infor.SmokeList;
import cn.tallerix.jieyan.infor.User;
import cn.tallerix.jieyan.provider.SmokeContract;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransitionActivity extends BaseActivity2{
	/**
	 * Read from the "user" extra in onCreate; null when the extra is absent.
	 */
	User user;
	
	Handler handler=new TransitionHandler(TransitionActivity.this);
	
	@Override
	public final void onResult(String resultString, final int type) {
		if (resultString == null) {
			// 请求失败也进入主页面（只进入一次，见 TransitionHandler）
			handler.sendEmptyMessage(100);
			return;
		}
		Gson gson = new Gson();
		switch (type) {
		case 104:
			// Only code 0 updates stored state; any other code changes nothing and shows nothing.
			ResultUser resultUser = new Gson().fromJson(resultString,ResultUser.class);
			if(resultUser.getCode()==0){
				// tokenExpire is parsed as a long, so a non-numeric value throws here.
				ExampleApplication.getInstance().setExpiresIn(Long.parseLong(resultUser.getUser().getTokenExpire()));
				ExampleApplication.getInstance().setToken(resultUser.getUser().getToken());
				ExampleApplication.getInstance().setUserId(resultUser.getUser().getUserId());
				String msg="resultUser "+resultUser;
				String msg1="isSaoYan "+resultUser.getUser().isTobaccoStatus();
				ExampleApplication.getInstance().setScanning(Boolean.valueOf(resultUser.getUser().isTobaccoStatus()));
				AppUtils.saveUser(TransitionActivity.this, resultUser.getUser());
				ExampleApplication.getInstance().setBind(Boolean.valueOf(resultUser.getUser().isLighterStatus()));
			}
			break;
		case 114:
			SmokeList smokeList =gson.fromJson(resultString,SmokeList.class);
			if (smokeList.getCode() != 0) {
			}else {
				// The server timestamp is saved before the items are checked, so the next start
				// sends it even when the list was null or empty.
				ExampleApplication.getInstance().setUpdateTime(smokeList.getTimestamp());
				List<SmokeInfor> items=smokeList.getItems();
				if(items==null){
					break;
				}
				int insertLength=items.size();
				if(insertLength==0){
					break;
				}
				// Each item becomes one row of values, with lasttime read from the local clock as
				// that row is built.
				ContentValues[] valuesArray=new ContentValues[insertLength];
				for(int i=0;i<insertLength;i++){
					 SmokeInfor item=items.get(i);
					 ContentValues values=new ContentValues();
					 values.put("tobaccoId", item.getTobaccoId());
					 values.put("barcode", item.getBarcode());
					 values.put("brandName", item.getBrandName());
					 values.put("name", item.getName());
					 values.put("CO", item.getCO());
					 values.put("length", item.getLength());
					 values.put("nicotine", item.getNicotine());
					 values.put("numberOfPackage", item.getNumberOfPackage());
					 values.put("price", item.getPrice());
					 values.put("lasttime", System.currentTimeMillis());
					 valuesArray[i]=values;
				 }
				 // The shared executor holder is created on first use.
				 if(ExecutorHolder.instance==null){
					 ExecutorHolder.instance=new ExecutorHolder();
				 }
				 // The bulk insert runs on the executor rather than on the main thread.
				 ExecutorHolder.instance.executor.execute(new BulkInsertTask(TransitionActivity.this, SmokeContract.CONTENT_URI, valuesArray));
			}
			break;
		case 113:
			ResultCode resultCode = gson.fromJson(resultString,ResultCode.class);
			if (resultCode.getCode() != 0) {
			}else {
				// The device token is recorded only on code 0, but the screen moves on 500 ms
				// later either way.
				ExampleApplication.getInstance().setDeviceTokenSet();
			}
			handler.sendEmptyMessageDelayed(100, 500);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transition);
		Intent intent=getIntent();
		user=(User)intent.getSerializableExtra("user");
		Map<String,Object> params=new HashMap<String,Object>();
		// The map is sent empty for /user and then reused with the timestamp added for
		// /tobacco/list; toJson runs before the put, so the first body has no timestamp.
		helper.postJson("/user", JsonUtils.toJson(params), 104);
		params.put("timestamp", ExampleApplication.getInstance().getUpdateTime());
		helper.postJson("/tobacco/list", JsonUtils.toJson(params), 114);
		// Every branch below posts message 100 after 500 ms, or sends the 113 request whose reply
		// posts it.
		if(!ExampleApplication.getInstance().hasDeviceToken()){
			if(!NetworkChecker.isNetworkAvailable(TransitionActivity.this)){
				handler.sendEmptyMessageDelayed(100, 500);
			}else{
				boolean sended=false;
				PushAgent mPushAgent=PushAgent.getInstance(this);
				// A null or empty registration id means no device request is sent, and the screen
				// moves on after 500 ms.
				String deviceToken = mPushAgent.getRegistrationId();
				if (!TextUtils.isEmpty(deviceToken)) {
					sended=true;
					Map<String,Object> deviceParams=new HashMap<String,Object>();
					deviceParams.put("deviceId", deviceToken);
					deviceParams.put("deviceType", "android");
					helper.postJson("/app/device", JsonUtils.toJson(deviceParams), 113);
				}
				if(!sended){
					handler.sendEmptyMessageDelayed(100, 500);
				}
			}
		}else{
			handler.sendEmptyMessageDelayed(100, 500);
		}

	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
