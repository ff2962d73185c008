/*
 * Lets the user change one profile field, the nickname by default or the email when the starting
 * intent's "type" extra is 1, and posts it as JSON to /user/update with request code 0. viewClick
 * checks the trimmed input and sends it, or closes the screen for any other view. onResponse reads
 * the reply as a ResultUser. On code 0 it saves the returned user, broadcasts the change when the
 * field was the nickname, and returns the trimmed text to the caller under "content" with
 * RESULT_OK.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ResultUser;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// edits the nickname, or the email when started with extra type 1 (ChangeEmailActivity)
public class ChangeNickActivity extends BaseActivity {
	private EditText input;
	/**
	 * True only when the "type" extra is 1; it picks the hint, the check, the JSON key and whether
	 * the change is broadcast.
	 */
	private boolean email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		input = (EditText) findViewById(R.id.change_input);
		email = getIntent().getIntExtra("type", 0) == 1;
		// In email mode the hint is the "content" extra passed in by the caller.
		input.setHint(email ? getIntent().getStringExtra("content") : "请输入昵称");
	}

	public void viewClick(View view) {
		if (view.getId() == R.id.submit) {
			String text = input.getText().toString().trim();
			// && binds tighter than ||, so the email pattern is checked only in email mode, while
			// empty text is refused in both modes.
			if (TextUtils.isEmpty(text) || email && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
				showToast(email ? "邮箱格式不正确" : "昵称不能为空");
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			try {
				// The nickname is URL-encoded as UTF-8 before it goes into the JSON; the email is
				// sent as typed.
				params.put(email ? "email" : "nickName", email ? text : URLEncoder.encode(text, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			requestHelper.postJson("/user/update", JsonUtils.toJson(params), 0);
			return;
		}
		// Any view other than the submit button closes the screen without a result.
		finish();
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// A null response is shown as a connection error.
		if (response == null) {
			showToast(R.string.network_connect_error);
			return;
		}
		ResultUser result = new Gson().fromJson(response, ResultUser.class);
		if (result.getCode() != 0) {
			showToast(BleCodes.codeToMessage(result.getCode()));
			// Code 100 also logs the user out after its message is shown.
			if (result.getCode() == 100) {
				LogoutHelper.logout(this);
			}
			return;
		}
		AppUtils.saveUser(this, result.getUser());
		if (!email) {
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.tallerix.jieyan.setnick"));
		}
		// The text returned is read again from the field, not taken from the server's user.
		setResult(RESULT_OK, new Intent().putExtra("content", input.getText().toString().trim()));
		finish();
	}
}
