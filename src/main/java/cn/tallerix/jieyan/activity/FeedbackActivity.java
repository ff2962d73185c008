/*
 * Shows a feedback form and swaps it for a success panel when the reply to request code 0 has code
 * 0. onCreate attaches FeedbackSubmitListener to submit_button and FeedbackLinkListener to the
 * submit text view. Nonzero reply codes are shown as a toast, and code 100 also logs the user out.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ResultCode;
import cn.tallerix.jieyan.util.BleCodes;

import com.google.gson.Gson;

public class FeedbackActivity extends BaseActivity {

	EditText feedbackInput;
	private RelativeLayout formLayout;
	private TextView submitButton;
	private RelativeLayout successLayout;
	private LogoutHelper loginHelper = new LogoutHelper();


	public void viewClick(View v) {
		finish();
	}



	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_activity);

		submitButton = (TextView) findViewById(R.id.submit);
		feedbackInput = (EditText) findViewById(R.id.feedback_input);
		formLayout = (RelativeLayout) findViewById(R.id.form);
		successLayout = (RelativeLayout) findViewById(R.id.success);
		findViewById(R.id.submit_button).setOnClickListener(new FeedbackSubmitListener(this));
		submitButton.setOnClickListener(new FeedbackLinkListener(this));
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
		super.onDestroy();
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Only null counts as a network failure here; an empty string goes on to parsing.
		if (response == null) {
			showToast(R.string.network_connect_error);
		} else {
			switch (requestCode) {
				case 0:
					ResultCode result = new Gson().fromJson(response, ResultCode.class);
					if (result.getCode() != 0) {
						showToast(BleCodes.codeToMessage(result.getCode()));
						if (result.getCode()== 100){
							LogoutHelper.logout(this);
						}
					} else {
						// Success keeps the activity open, showing only the success layout.
						formLayout.setVisibility(View.GONE);
						successLayout.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
	}
}
