/*
 * Chrome client for a WebView, holding the pull-refresh fragment; its progress callback takes no
 * action, so page-load progress changes nothing on screen.
 */
package cn.tallerix.jieyan.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {

    final SmartFragmentPullRefresh pullRefresh;

    ProgressWebChromeClient(SmartFragmentPullRefresh pullRefreshFragmentSmart) {
        super();
        this.pullRefresh = pullRefreshFragmentSmart;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
    }

}
