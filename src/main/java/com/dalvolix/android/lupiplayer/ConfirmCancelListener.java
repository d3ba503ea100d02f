/*
 * Handles cancelling the confirm dialog by back key or outside touch, which counts as a No. It
 * stores false in the shared result, then either wakes the blocked MainFragment.confirm or passes
 * { value: false } to the named page function.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicBoolean;

class ConfirmCancelListener
    implements DialogInterface.OnCancelListener

{
	final ConfirmRunnable owner;

	private final String callbackName;
	private final AtomicBoolean result;

		
	ConfirmCancelListener(ConfirmRunnable that, AtomicBoolean result, String callbackFunction)
	{
		owner = that;
		this.result = result;
		callbackName = callbackFunction;
	}

	
	@Override
	public void onCancel(DialogInterface dialog)
	{
    	// Set before notifying, so the woken caller reads false.
    	result.set(false);

		// The callback takes an object as argument, {value:bool}
		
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
				owner.owner.webView.loadUrl(
                    "javascript:" + callbackName + "({ value: " + result.get() + " });");
		}
	}
}
