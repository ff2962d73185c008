/*
 * Shows one article whose Article object arrives as the "article" intent extra. The title is set
 * from the extra at once, and each onStart asks the server for the article's HTML at "/article/"
 * plus its id. A reply with code 0 is kept in htmlContent and loaded into the WebView; other codes
 * show a message, and code 100 also logs the user out. The article and the last HTML are saved and
 * restored with the instance state, and the back key walks the WebView history before it closes
 * the screen.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.Article;
import cn.tallerix.jieyan.infor.ArticleHtml;
import cn.tallerix.jieyan.util.BleCodes;

import com.google.gson.Gson;

import java.util.HashMap;

public class ArticleActivity extends BaseActivity {

	private Article article;
	private WebView webView;
	private TextView titleText;
	private String htmlContent = new String();
	private LogoutHelper httpRequester = new LogoutHelper();
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		titleText = (TextView) findViewById(R.id.header_title);
		webView = (WebView) findViewById(R.id.article_webview);
		// The extra is required: without it the getTitle call below throws a NullPointerException.
		article = (Article) this.getIntent().getSerializableExtra("article");
		titleText.setText(article.getTitle());
		WebSettings ws = webView.getSettings();
		webView.setWebChromeClient(new ArticleWebChromeClient(this));
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		ws.setJavaScriptEnabled(true);
		ws.setUseWideViewPort(false);
		ws.setBlockNetworkImage(true);
		ws.setLoadWithOverviewMode(false);
		ws.setMinimumFontSize(16);
		
		// Unlike the about screen, cached resources are used when present, and the network is used
		// otherwise.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果按下的是回退键且历史记录里确实还有页面
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		// Back with no page left in the history closes the activity, and the event is still passed
		// on to super afterward.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.header_back:
			finish();
			break;
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		article = (Article) savedInstanceState.getSerializable("article");
		// The value is stored under the key "url" although it holds the HTML text; this method and
		// onSaveInstanceState must keep using the same key.
		htmlContent = savedInstanceState.getString("url");
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("article", article);
		savedInstanceState.putSerializable("url", htmlContent);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		HashMap<String, Object> param = new HashMap<String, Object>();
		// Runs on every start, so returning to this screen fetches the article again; onResult
		// handles the reply under tag 101, the tag that HttpRequester.postParams assigns.
		requestHelper.postParams("/article/" + article.getId(), param);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onResult(String result, int response) {
		if (result == null) {
			this.showToast(R.string.hint_error);
		} else {
			switch (response) {
			case 101:
				Gson gson = new Gson();
				ArticleHtml dto = gson.fromJson(result, ArticleHtml.class);
				// Non-zero server codes are turned into a message, and code 100 additionally ends
				// the session through LogoutHelper.
				if (dto.getCode() != 0) {
					this.showToast(BleCodes.codeToMessage(dto.getCode()));
					if(dto.getCode() == 100){ 
						LogoutHelper.logout(ArticleActivity.this);
					}
				} else {
					// Kept in the field so onSaveInstanceState can store the page that is
					// currently shown.
					htmlContent = dto.getHtml();
					webView.loadDataWithBaseURL(null, htmlContent,
							"text/html", "utf-8", null);
				}
				break;
			default:
				break;
			}
		}
	}

}
