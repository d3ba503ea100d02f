/*
 * Handles the OK button of the single-button alert. With no callback name it wakes the thread
 * blocked in MainFragment.alert. Otherwise it calls the named page function with { value: true }.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

class AlertOkListener
    implements DialogInterface.OnClickListener

{
	final AlertRunnable owner;

	private final String callbackName;
	private final Object lock;

		
	AlertOkListener(
		AlertRunnable that,
		String callbackFunction, Object alertLock)
	{
		owner = that;
		callbackName = callbackFunction;
		lock = alertLock;
	}

	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (callbackName == null || callbackName.equals(""))
		{
			synchronized (lock)
			{
				lock.notifyAll();
			}
		}

		else
		{
			// Skipped once onDestroyView has set webView to null.
			if (owner.owner.webView != null)
				owner.owner.webView.loadUrl("javascript:" + callbackName + "({ value: true });");
		}
	}
}
