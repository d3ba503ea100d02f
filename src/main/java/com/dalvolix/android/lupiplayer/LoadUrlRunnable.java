/*
 * Loads a URL in the fragment's WebView on the handler's thread. It first installs a LoadUrlClient
 * that runs the given callback once the page has finished.
 */
package com.dalvolix.android.lupiplayer;

class LoadUrlRunnable
    implements Runnable

{
	final MainFragment owner;

    private final String url;
	private final Runnable callback;
	
	
	LoadUrlRunnable(MainFragment mainFragment, String url, Runnable callback)
	{
		owner = mainFragment;
        this.url = url;
        this.callback = callback;
	}

	
	@Override
	public void run()
	{
		if (owner.webView != null)
		{
			owner.webView.setWebViewClient(
                new LoadUrlClient(this, callback));
			owner.webView.loadUrl(url);
		}
	}
}
