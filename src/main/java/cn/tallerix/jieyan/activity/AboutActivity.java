/*
 * Shows the app's "about" page in a WebView, using HTML stored through AppUtils when there is any
 * and asking the server only when nothing is stored. A server reply with code 0 is saved through
 * AppUtils.setAbout and then shown by reading it back through loadCachedHtml, so fetched and
 * stored content are displayed the same way. Non-zero codes show a message, and code 100 also logs
 * the user out.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.AboutResult;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;

import java.util.HashMap;

public class AboutActivity extends BaseActivity {
	private WebView webView;
	private LogoutHelper httpRequester = new LogoutHelper();
	
	/**
	 * Returns false when the stored text is null or empty, which onCreate treats as the signal to
	 * fetch it from the server.
	 */
	private boolean loadCachedHtml() {
		String about = AppUtils.getAbout(this);
		if (TextUtils.isEmpty(about)) {
			return false;
		}
		webView.loadDataWithBaseURL(null, about, "text/html", "utf-8", null);
		return true;
	}
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		webView = (WebView) findViewById(R.id.about_webview);
		if (!loadCachedHtml()) {
			HashMap<String, Object> param = new HashMap<String, Object>();
			// The empty map becomes an empty JSON object; the request carries tag 0, the only tag
			// onResult acts on.
			requestHelper.postJson("/app/about", JsonUtils.toJson(param), 0);
		}
		WebSettings ws = webView.getSettings();
		webView.setWebChromeClient(new AboutWebChromeClient(this));
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(false);
		ws.setBlockNetworkImage(true);
		ws.setLoadWithOverviewMode(false);
		ws.setMinimumFontSize(16);
		
		// The WebView's own cache is bypassed because the copy stored through AppUtils already
		// serves that role.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void viewClick(View view) {
		finish();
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
	public final void onResult(String result, int response) {
		// A null result is treated as a failed request, so only a generic error toast is shown.
		if (result == null) {
			this.showToast(R.string.hint_error);
		} else {
			switch (response) {
			case 0:
				Gson gson = new Gson();
				AboutResult dto = gson.fromJson(result, AboutResult.class);
				if (dto.getCode() != 0) {
					this.showToast(BleCodes.codeToMessage(dto.getCode()));
					if(dto.getCode() == 100){ 
						LogoutHelper.logout(AboutActivity.this);
					}
				} else {
					AppUtils.setAbout(this, dto.getContent());
					// Reads back what was just stored, so a fresh reply is displayed the same way
					// as a cached start.
					loadCachedHtml();
				}
				break;
			default:
				break;
			}
		}
	}

}
