package com.dalvolix.android.lupiplayer;

import android.app.AlertDialog;

/**
 * Single-button alert. Both OK and cancel (back key or outside touch) must release a caller
 * waiting in alert, so both listeners share the same lock and callback name.
 */
class AlertRunnable
    implements Runnable

{
	final MainFragment owner;

    private final String title;
	private final String message;
	private final String okLabel;
	private final String callbackName;
	private final Object lock;

		
	AlertRunnable(
		MainFragment mainFragment,
		String title, String message, String okText,
		String callbackFunction, Object alertLock)
	{
		owner = mainFragment;
        this.title = title;
		this.message = message;
		this.okLabel = okText;
		this.callbackName = callbackFunction;
		this.lock = alertLock;
	}


	@Override
	public void run()
	{
				
		AlertDialog alertDialog =
            new AlertDialog.Builder(owner.getActivity()).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		
		alertDialog.setOnCancelListener(
            new AlertCancelListener(
                this, callbackName, lock));

		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okLabel,
            new AlertOkListener(
                this, callbackName, lock));
		
		alertDialog.show();
	}
}
