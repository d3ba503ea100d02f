package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

class AlertCancelListener
    implements DialogInterface.OnCancelListener

{
	final AlertRunnable owner;

	private final String callbackName;
	private final Object lock;

		
	AlertCancelListener(
		AlertRunnable that,
		String callbackFunction, Object alertLock)
	{
		owner = that;
		callbackName = callbackFunction;
		lock = alertLock;
	}

	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The callback takes an object as argument, {value:true}
		
		if (callbackName == null || callbackName.equals(""))
		{
			// Wakes the thread blocked in alert, using the same monitor it waits on.
			synchronized (lock)
			{
				lock.notifyAll();
			}
		}
		
		else
		{
			// Cancel sends the same { value: true } as OK, so the page cannot tell them apart.
			if (owner.owner.webView != null)
				owner.owner.webView.loadUrl(
                    "javascript:" + callbackName + "({ value: true });");
		}
	}
}
