/*
 * Registration screen that drives a chain of requests through the inherited helper and its
 * onResult callback. The send-code button posts the phone to /validate/code as type 101, and
 * success starts a 60-second countdown on that button. The submit button posts phone and code to
 * /validate/code/check as type 102. Success there posts the full registration to /user/reg as type
 * 103, and success on that stores the returned session and user and schedules message 104. Phone,
 * code and password are kept in fields between the 102 request and its callback.
 */
package cn.tallerix.jieyan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.Md5Util;
import cn.tallerix.jieyan.infor.ResultCode;
import cn.tallerix.jieyan.infor.ResultUser;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity2 {
	
	private EditText phoneInput;
	private EditText imageCodeInput;
	private EditText codeInput;
	private EditText passwordInput;
	
	/**
	 * These three are set only when the submit button is tapped, then read in the type 102
	 * callback to build the /user/reg body; the inputs are not read again at that point.
	 */
	private String phone;
	private String password;
	private String code;
	
	Button sendCodeButton;
	
	/**
	 * Seconds shown on the send-code button; set to 60 after a successful code request.
	 */
	int countdown=0;
	
	private LogoutHelper sessionHelper=new LogoutHelper();

	
	/**
	 * Receives message 101, posted one second after the countdown starts, and 104, posted 500 ms
	 * after a successful registration; onDestroy removes anything still pending.
	 */
	Handler timerHandler=new RegisterHandler(RegisterActivity.this);
	@Override
	public final void onResult(String resultString, int type) {

		// A null result is treated as a network failure for every request type.
		if (resultString == null) {
			showToast(R.string.net_error);
			return;
		}
		Gson gson = new Gson();
		switch (type) {
		case 101:
			ResultCode resultCode=gson.fromJson(resultString, ResultCode.class);
			// Every type follows one pattern: a nonzero code shows the mapped message, and code
			// 100 also logs the session out, before returning.
			if (resultCode.getCode() != 0) {
				showToast(BleCodes.codeToMessage(resultCode.getCode()));
				if(resultCode.getCode()==100){
					sessionHelper.logout(RegisterActivity.this);
				}
				return;
			}else{
				countdown=60;
				sendCodeButton.setEnabled(false);
				sendCodeButton.setText(countdown+"秒");
				sendCodeButton.setPadding(50, 3, 50, 3);
				timerHandler.sendEmptyMessageDelayed(101, 1000);
			}
			break;
		case 102:
			ResultCode checkCode=gson.fromJson(resultString, ResultCode.class);
			if (checkCode.getCode() != 0) {
				showToast(BleCodes.codeToMessage(checkCode.getCode()));
				if(checkCode.getCode()==100){
					sessionHelper.logout(RegisterActivity.this);
				}
				return;
			}else{
				Map<String,Object> params=new HashMap<String,Object>();
				params.put("phone", phone);
				params.put("os", "android");
				params.put("code", code);
				// The password goes out as its MD5 hash.
				params.put("password", Md5Util.md5(password));
				helper.postJson("/user/reg", JsonUtils.toJson(params), 103);
			}
			break;
		case 103:
			ResultUser resultUser=gson.fromJson(resultString, ResultUser.class);
			if (resultUser.getCode() != 0) {
				showToast(BleCodes.codeToMessage(resultUser.getCode()));
				if(resultUser.getCode()==100){
					sessionHelper.logout(RegisterActivity.this);
				}
				return;
			}else{
				ExampleApplication.getInstance().setToken(resultUser.getUser().getToken());
				// tokenExpire arrives as a string and is parsed to a long, so a non-numeric value
				// throws NumberFormatException here.
				ExampleApplication.getInstance().setExpiresIn(Long.parseLong(resultUser.getUser().getTokenExpire()));
				ExampleApplication.getInstance().setUserId(resultUser.getUser().getUserId());
				ExampleApplication.getInstance().setScanning(Boolean.valueOf(resultUser.getUser().isTobaccoStatus()));
				ExampleApplication.getInstance().setBind(Boolean.valueOf(resultUser.getUser().isLighterStatus()));
				AppUtils.saveUser(RegisterActivity.this, resultUser.getUser());
				showToast(R.string.success_register);
				// The success toast is shown first, and message 104 follows half a second later.
				timerHandler.sendEmptyMessageDelayed(104, 500);
			}
			break;
		}
	}
	
	
	/**
	 * Single click entry point for the layout's buttons, switched on view id: button2 requests a
	 * code, button4 submits the form and imageButton1 closes the screen.
	 */
	public void back(View v)
	{
		switch(v.getId())
		{
		case R.id.button2:
			String phone=phoneInput.getText().toString();
			if(TextUtils.isEmpty(phone)){
				showToast(R.string.no_phone);
				return;
			}
			// Trimming comes after the empty check, so input of only spaces passes that check and
			// then fails the length test. Eleven digits with spaces around them trim to 11
			// characters and are accepted.
			phone=phone.trim();
			if(phone.length()!=11){
				Toast.makeText(RegisterActivity.this, "电话号码格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("phone", phone);
			helper.postJson("/validate/code", JsonUtils.toJson(params), 101);
			break;
		// Password, phone and code are checked in that order, and only for emptiness. The phone
		// here is neither trimmed nor length-checked.
		case R.id.button4:
		    String imagecode=imageCodeInput.getText().toString();
		    String password=passwordInput.getText().toString();
		    if(TextUtils.isEmpty(password)){
		    	showToast(R.string.no_password);
		    	return;
		    }
			String phoneS=phoneInput.getText().toString();
			if(TextUtils.isEmpty(phoneS)){
				showToast(R.string.no_phone);
				return;
			}
			String codeS=codeInput.getText().toString();
			if(TextUtils.isEmpty(codeS)){
				showToast(R.string.no_code);
				return;
			}
			// Saved to fields because the registration request is built later, in the type 102
			// callback.
			this.phone=phoneS;
			code=codeS;
			this.password=password;
			Map<String,Object> params2=new HashMap<String,Object>();
			params2.put("phone", this.phone);
			params2.put("code", code);
			helper.postJson("/validate/code/check", JsonUtils.toJson(params2), 102);
			break;
			
		case R.id.imageButton1:
			finish();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// The result handed back to the caller starts out as cancelled.
		setResult(RESULT_CANCELED);
		phoneInput=(EditText)findViewById(R.id.editText1);
		codeInput=(EditText)findViewById(R.id.editText2);
		imageCodeInput=(EditText)findViewById(R.id.editText);
		sendCodeButton=(Button)findViewById(R.id.button2);
		passwordInput=(EditText)findViewById(R.id.editText3);
	}


	@Override
	protected void onDestroy() {
		// Drops pending 101 and 104 messages so none are handled after the activity is destroyed.
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	
	

}
