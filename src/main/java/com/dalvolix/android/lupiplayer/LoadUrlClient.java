/*
 * One-shot WebView client set by LoadUrlRunnable. When a page finishes it runs the optional
 * callback, then clears the WebView's client, so no error-page handling is left afterwards.
 */
package com.dalvolix.android.lupiplayer;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoadUrlClient
    extends WebViewClient

{
    final LoadUrlRunnable owner;
    private final Runnable onFinished;


    LoadUrlClient(LoadUrlRunnable that, Runnable runnable)
    {
        super();

        owner = that;
        onFinished = runnable;
    }

    
    @Override
    public void onPageFinished(WebView view, String url)
    {
        if (onFinished != null)
            onFinished.run();

        if (owner.owner.webView != null)
            owner.owner.webView.setWebViewClient(null);
    }
}
