/*
 * Shows a scan result passed as JSON in the "result" extra. A SmokeGet code of 100 logs the
 * session out, and any other nonzero code closes the screen with a not-found toast. On success the
 * raw JSON is stored in the application. If the result carries HTML, that HTML is rendered in the
 * WebView, the scanning flag is set and a "cn.tallerix.jieyan.saoyan" broadcast is sent. Tapping
 * the scan layout starts ErCodeCaptureActivity with request code 101 and swaps the WebView for the
 * text view.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.infor.SmokeGet;

import com.google.gson.Gson;

public class SaoYanActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private TextView resultText;
	
	private LogoutHelper sessionHelper=new LogoutHelper();

	@Override
	public final void onResponse(final String resultString, final int type) {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.layout_scannings) {
			Intent intent=new Intent(SaoYanActivity.this, ErCodeCaptureActivity.class);
			startActivityForResult(intent, 101);
			// While a new scan runs, the text view is shown and the web view hidden.
			resultText.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_saoyan);
		findViewById(R.id.layout_scannings).setOnClickListener(this);
		resultText=(TextView)findViewById(R.id.txt_results);
		webView=(WebView)findViewById(R.id.webText);
		WebSettings webSettings=webView.getSettings();
		webView.setWebChromeClient(new SaoYanWebChromeClient(SaoYanActivity.this));
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setBlockNetworkImage(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setMinimumFontSize(16);
		// Cached content is used when present, and the network only otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// getExtras() returns null when the intent has no extras, which would throw here; the JSON
		// must be under "result".
		String jsonResult=getIntent().getExtras().getString("result");
		Gson gson=new Gson();
		SmokeGet smokeGet=gson.fromJson(jsonResult,SmokeGet.class);
		if (smokeGet.getCode() != 0) {
			if(smokeGet.getCode()==100){
				showToast(BleCodes.codeToMessage(smokeGet.getCode()));
				sessionHelper.logout(SaoYanActivity.this);
			}else{
				finish();
				showToast(R.string.scan_notget);
			}
			return;
		}else {
			// Stored even when the result has no HTML, in which case the views keep their layout
			// visibility.
			ExampleApplication.getInstance().setSmokeGet(jsonResult);
			if(!TextUtils.isEmpty(smokeGet.getHtml())){
				ExampleApplication.getInstance().setScanning(true);
				final String html=smokeGet.getHtml();
				resultText.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				// A null base URL loads the string as page data. Because network images are
				// blocked, only images that need no network fetch can appear.
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				Intent intent=new Intent("cn.tallerix.jieyan.saoyan");
				SaoYanActivity.this.sendBroadcast(intent);
			}
		}
	}


	@Override
	protected void onDestroy() {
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

	public void viewClick(View v){
		finish();
	}

	
}
