/*
 * WebView chrome client that holds its ReportGetActivity and overrides the progress callback with
 * an empty body.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ReportWebChromeClient extends WebChromeClient {
		final ReportGetActivity activity;

		ReportWebChromeClient(ReportGetActivity a) {
			this.activity = a;
		}

		public final void onProgressChanged(WebView view, int newProgress) {
		}
	}
