/*
 * Handles the positive button of the confirm dialog. True goes into the shared result, then the
 * blocked MainFragment.confirm is woken or, with a callback name, the page function receives {
 * value: true }.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

class ConfirmOkListener
    implements DialogInterface.OnClickListener

{
	final ConfirmRunnable owner;

    private final String callbackName;
	private final AtomicBoolean result;

		
	ConfirmOkListener(
        ConfirmRunnable that,
        AtomicBoolean result,
        String callbackFunction)
	{
        owner = that;

        this.result = result;
		callbackName = callbackFunction;
    }


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        result.set(true);

		// With an empty or null name nothing reaches the page, and the value travels only through
		// result.
		if (callbackName == null || callbackName.equals(""))
		{
			synchronized (result)
			{	
				result.notifyAll();
			}
		}

		else
		{
			if (owner.owner.webView != null)
				owner.owner.webView.loadUrl("javascript:" + callbackName + "({ value: " + result.get() + " });");
		}
	}
}
