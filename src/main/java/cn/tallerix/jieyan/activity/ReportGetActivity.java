/*
 * Shows a server page in a WebView, sending the current session token as a "token" request header
 * on the load. Tapping the view wired to viewClick closes the screen.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;

import java.util.HashMap;

public class ReportGetActivity extends BaseActivity {
	private WebView webView;
	private LogoutHelper sessionHelper = new LogoutHelper();

	@Override
	public final void onResponse(final String resultString, final int type) {

	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_get);
		webView = (WebView) findViewById(R.id.webView2);
		WebSettings webSettings = webView.getSettings();
		// Settings suit a single-column text page: no wide viewport or overview fit, a minimum
		// font size of 16, no scroll bars, and images from the network blocked.
		webView.setWebChromeClient(new ReportWebChromeClient(this));
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		webSettings.setBlockNetworkImage(true);
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setMinimumFontSize(16);
		// LOAD_NO_CACHE fetches the page again on every load, unlike SaoYanActivity, which prefers
		// its cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The token header is attached through this loadUrl call, so it accompanies this page
		// request.
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("token", ExampleApplication.getInstance().getToken());
		webView.loadUrl("http://api.smoking-service.example/report/question", headers);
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
