/*
 * WebChromeClient that holds the AboutActivity passed in and does nothing when page load progress
 * changes.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class AboutWebChromeClient extends WebChromeClient {
	final AboutActivity activity;
	AboutWebChromeClient(AboutActivity aboutActivity) {
		activity=aboutActivity;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
	}
	
}
