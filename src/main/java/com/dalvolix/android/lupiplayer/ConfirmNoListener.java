/*
 * Handles the negative button of the confirm dialog the same way a cancel is handled. False goes
 * into the shared result, which then either releases the thread blocked in MainFragment.confirm or
 * reaches the page as { value: false }.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

class ConfirmNoListener
    implements DialogInterface.OnClickListener

{
	final ConfirmRunnable owner;

    private final String callbackName;
	private final AtomicBoolean result;

		
	ConfirmNoListener(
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
    	// Must come before notifyAll, because confirm returns result.get() right after it wakes.
    	result.set(false);

		if (callbackName == null || callbackName.equals(""))
		{
			synchronized (result)
			{	
				result.notifyAll();
			}
		}

		else
		{
			// The callback takes an object as argument, {value:bool}
			
			if (owner.owner.webView != null)
				owner.owner.webView.loadUrl(
                    "javascript:" + callbackName + "({ value: " + result.get() + " });");
		}
	}
}
