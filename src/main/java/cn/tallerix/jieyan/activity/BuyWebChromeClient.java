/*
 * Web chrome client for BuyActivity whose progress callback is empty, so page-load progress
 * changes nothing on screen.
 */
package cn.tallerix.jieyan.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BuyWebChromeClient extends WebChromeClient
{
    final BuyActivity activity;

    BuyWebChromeClient(BuyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
    }
}
