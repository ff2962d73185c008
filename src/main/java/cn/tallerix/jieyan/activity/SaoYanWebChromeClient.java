/*
 * WebView chrome client that holds its SaoYanActivity and overrides the progress callback with an
 * empty body.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class SaoYanWebChromeClient extends WebChromeClient {
		final SaoYanActivity activity;

		SaoYanWebChromeClient(SaoYanActivity a) {
			this.activity = a;
		}

		public final void onProgressChanged(WebView view, int newProgress) {
		}
	}
