package com.dalvolix.android.lupiplayer;

import android.app.AlertDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Confirm dialog: OK sets result true, while No and cancel set it false. result is also the
 * monitor that a blocked confirm waits on. Every path must either notify it or
 * call the page function.
 */
class ConfirmRunnable
    implements Runnable

{
	final MainFragment owner;

	private final String title;
	private final String message;
	private final String okLabel;
	private final String cancelLabel;
	private final String callbackName;
	private final AtomicBoolean result;

		
	ConfirmRunnable(
        MainFragment mainFragment, String title, String message,
		String okText, String cancelText,
		AtomicBoolean result, String callbackFunction)
	{
		owner = mainFragment;
        this.title = title;
		this.message = message;
		this.okLabel = okText;
		this.cancelLabel = cancelText;
		this.result = result;
		this.callbackName = callbackFunction;
	}


	@Override
	public void run()
	{
				
		AlertDialog alertDialog =
            new AlertDialog.Builder(owner.getActivity()).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		
		alertDialog.setOnCancelListener(
            new ConfirmCancelListener(
                this, result, callbackName));
		
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okLabel,
            new ConfirmOkListener(
            	this, result, callbackName));
		
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, cancelLabel,
            new ConfirmNoListener(
            	this, result, callbackName));
		
		alertDialog.show();
	}

}
