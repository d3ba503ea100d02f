/*
 * Runs a script in the page by loading it as a javascript: URL, and does nothing once the WebView
 * has been released.
 */
package com.dalvolix.android.lupiplayer;

class EvaluateJsRunnable
	implements Runnable

{
	final MainFragment owner;

	private final String script;

	
	EvaluateJsRunnable(MainFragment mainFragment, String script)
	{
		owner = mainFragment;
		this.script = script;
	}


	@Override
	public void run()
	{
		if (owner.webView != null)
			owner.webView.loadUrl("javascript:" + script);
	}
}
