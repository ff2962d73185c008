/*
 * Web chrome client for DetailActivity whose progress callback is empty, so page-load progress
 * produces no visible change.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class DetailWebChromeClient extends WebChromeClient
{
    final DetailActivity activity;

    DetailWebChromeClient(DetailActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
    }
}
