/*
 * Replaces any page that fails to load with a short inline notice, and logs the error code and
 * failing URL when debug logging is on. A page that finishes loading triggers nothing.
 */
package com.dalvolix.android.lupiplayer;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvolix.util.Logger;

class ErrorPageClient
    extends WebViewClient

{
    final MainFragment owner;


    ErrorPageClient(MainFragment mainFragment)
    {
        super();

        owner = mainFragment;
    }

 
    @Override
    public void onPageFinished(WebView view, String url)
    {
    }

 
    @Override
    public void onReceivedError(WebView view, int errorCode,
        String description, String failingUrl)
    {
    	if (MainFragment.debugLogging) Logger.log(owner.tag, "error code:" + errorCode); 
    	if (MainFragment.debugLogging) Logger.log(owner.tag, "failing:" + failingUrl);  

        // Any exception from stopLoading is ignored, so the notice is still loaded.
        try
        {
            view.stopLoading();
        } catch (Exception error)  { }

        // The markup is percent-encoded with Uri.encode before it is handed to loadData.
        view.loadData(
            Uri.encode(
            "<html>" + 
            "<div>Could not connect to the Lupigaga service.</div>" +
            "</html>"),
            "text/html", "UTF-8");
    }
}
