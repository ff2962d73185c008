/*
 * Resets a forgotten password in two server steps: first a verification code is sent to an
 * 11-character phone number, then the phone, that code and the MD5 of the new password are
 * submitted. All button clicks go through back(View), chosen by view id, and replies arrive in
 * onResult keyed by request code. When the code is sent (101), the resend button is disabled and
 * message 101 is posted to countdownHandler after a second. When the reset succeeds (102), the
 * hashed password and token are stored, message 105 is posted, and /user is requested so that case
 * 104 can save the refreshed profile. onDestroy clears pending handler messages.
 */
package cn.tallerix.jieyan.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ResultCode;
import cn.tallerix.jieyan.infor.ResultCode5;
import cn.tallerix.jieyan.infor.ResultUser;
import cn.tallerix.jieyan.infor.UserReg;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.Md5Util;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class FindPwdActivity extends BaseActivity2 {

	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private EditText confirmInput;
	Button sendCodeButton;
	AlertDialog.Builder dialogBuilder;
	/**
	 * Seconds shown on the resend button; set to 60 when a code is sent.
	 */
	int countdown = 0;
	/**
	 * phone, code and password hold the last submitted values, so the 102 reply hashes the same
	 * password that was sent.
	 */
	private String phone;
	private String code;
	private String password;
	private LogoutHelper loginHelper = new LogoutHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		setResult(RESULT_CANCELED);
		phoneInput = (EditText) findViewById(R.id.phone);
		codeInput = (EditText) findViewById(R.id.code);
		confirmInput = (EditText) findViewById(R.id.password_confirm);
		sendCodeButton = (Button) findViewById(R.id.send_code);
		passwordInput = (EditText) findViewById(R.id.password);
		dialogBuilder = new AlertDialog.Builder(this);
	}

	public void back(View v) {
		switch (v.getId()) {
			case R.id.back_button:
				finish();
				break;
			case R.id.send_code:
				String phoneString = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phoneString)) {
					showToast(R.string.phone_null);
					break;
				}
				phoneString = phoneString.trim();
				// Only the trimmed length is checked, e.g. " 13800000000 " trims to 11 characters
				// and passes; the trimmed value is what is sent.
				if (phoneString.length()==11){
					Map<String,Object> params = new HashMap();
					params.put("phone", phoneString);
					helper.postJson("/validate/code",JsonUtils.toJson(params),101);
				}else{
					showToast("电话号码格式不正确");
				}
				break;
			case R.id.commit:
				// Checks run in order (empty password, mismatch, empty phone, empty code), and the
				// first failure shows a toast and stops; an empty confirmation also counts as a
				// mismatch.
				String password_confirm = confirmInput.getText().toString();
				String pwdString = passwordInput.getText().toString();
				if (TextUtils.isEmpty(pwdString)) {
					showToast(R.string.password_null);
					break;
				}
				if (!pwdString.equals(password_confirm)) {
					showToast("两次输入的密码不一致");
					break;
				}
				String phone = phoneInput.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					showToast(R.string.phone_null);
					break;
				}
				String codeA = codeInput.getText().toString();
				if (TextUtils.isEmpty(codeA)) {
					showToast(R.string.code_null);
					break;
				}

				this.phone = phone;
				this.code = codeA;
				this.password = pwdString;
				Map<String, Object> params = new HashMap();
				params.put("phone", phone);
				params.put("code", codeA);
				// Only the MD5 of the password is sent, never the plain text.
				params.put("password", Md5Util.md5(password));
				params.put("os","android");
				helper.postJson("/user/password/forget", JsonUtils.toJson(params), 102);
				break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown and 105 messages so none are handled after the activity is gone.
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Initialized at construction, so it already exists when onResult or onDestroy uses it.
	 */
	Handler countdownHandler = new ResendCountdownHandler(this);

	@Override
	public void onResult(String response, int requestCode) {
		if (response == null) {
			showToast(R.string.network_connect_error);
		} else {
			switch (requestCode) {
				case 101:
					ResultCode result = new Gson().fromJson(response, ResultCode.class);
					if (result.getCode() != 0) {
						showToast(BleCodes.codeToMessage(result.getCode()));
						if (result.getCode()== 100){
							LogoutHelper.logout(this);
						}
					} else {
						// Disables resending and shows "60秒"; message 101 is delivered to
						// countdownHandler one second later.
						countdown = 60;
						sendCodeButton.setEnabled(false);
						sendCodeButton.setText(countdown + "秒");
						countdownHandler.sendEmptyMessageDelayed(101, 1000);
					}
					break;
				case 102:
					ResultCode5 result5 = new Gson().fromJson(response, ResultCode5.class);
					if (result5.getCode() != 0) {
						showToast(BleCodes.codeToMessage(result5.getCode()));
						if (result5.getCode()== 100){
							LogoutHelper.logout(this);
						}
					} else {
						// Stores the hash of the password captured at submit time, matching what
						// the server received.
						ExampleApplication.getInstance().setUserPwd(Md5Util.md5(password));
						ExampleApplication.getInstance().setToken(result5.getToken());
						showToast(R.string.commit_success);
						// Message 105 reaches countdownHandler after 500 ms, while the /user
						// request (code 104) runs in parallel.
						countdownHandler.sendEmptyMessageDelayed(105, 500);
						Map<String,Object> params = new HashMap();
						helper.postJson("/user",JsonUtils.toJson(params),104);
					}
					break;
				case 103:
					UserReg result1 = new Gson().fromJson(response, UserReg.class);
					// Here only -1 counts as failure; any other code shows the success toast.
					if (result1.getCode() == -1) {
						showToast(BleCodes.codeToMessage(result1.getCode()));
						if (result1.getCode()== 100){
							LogoutHelper.logout(this);
						}
					} else {
						showToast(R.string.commit_success);
					}

					break;
				case 104:

					ResultUser result2 = new Gson().fromJson(response, ResultUser.class);
					if (result2.getCode()!=0) {
						showToast(BleCodes.codeToMessage(result2.getCode()));
						if (result2.getCode()== 100){
							LogoutHelper.logout(this);
						}
					} else {
						// Copies the profile's expiry, token, id and status flags into the
						// application singleton, then saves the whole user through AppUtils.
						ExampleApplication.getInstance().setExpiresIn(Long.valueOf(result2.getUser().getTokenExpire()));
						ExampleApplication.getInstance().setToken(result2.getUser().getToken());
						ExampleApplication.getInstance().setUserId(result2.getUser().getUserId());
						ExampleApplication.getInstance().setScanning(result2.getUser().isTobaccoStatus());
						ExampleApplication.getInstance().setBind(result2.getUser().isLighterStatus());

						AppUtils.saveUser(this, result2.getUser());
					}
					break;
			}
		}
	}
}
