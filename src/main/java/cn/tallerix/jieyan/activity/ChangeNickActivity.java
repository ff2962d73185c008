package cn.tallerix.jieyan.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.provider.UserContract;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// edits the nickname, or the email when started with extra type 1 (ChangeEmailActivity)
public class ChangeNickActivity extends BaseActivity {
	private EditText input;
	private boolean email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		input = (EditText) findViewById(R.id.change_input);
		email = getIntent().getIntExtra("type", 0) == 1;
		input.setHint(email ? getIntent().getStringExtra("content") : "请输入昵称");
	}

	public void viewClick(View view) {
		if (view.getId() == R.id.submit) {
			String text = input.getText().toString().trim();
			if (TextUtils.isEmpty(text) || email && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
				showToast(email ? "邮箱格式不正确" : "昵称不能为空");
				return;
			}
			ContentValues values = new ContentValues();
			try {
				values.put(email ? "email" : "usernick", email ? text : URLEncoder.encode(text, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			getContentResolver().update(UserContract.CONTENT_URI, values, "userid=?",
					new String[] { Integer.toString(ExampleApplication.getInstance().getUserId()) });
			if (!email) {
				LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("cn.tallerix.jieyan.setnick"));
			}
			setResult(RESULT_OK, new Intent().putExtra("content", text));
		}
		finish();
	}
}
