/*
 * WebView chrome client that holds its ArticleActivity and overrides the page-load progress
 * callback with an empty body.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ArticleWebChromeClient extends WebChromeClient {
		final ArticleActivity activity;

		ArticleWebChromeClient(ArticleActivity a) {
			this.activity = a;
		}

		public final void onProgressChanged(WebView view, int newProgress) {
		}
	}
