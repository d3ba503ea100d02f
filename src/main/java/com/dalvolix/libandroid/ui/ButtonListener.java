/*
 * Broadcast receiver for one session's button and cancel broadcasts. DeviceSession sends them
 * through sendButton and sendCancel. A subclass registers with getIntentFilter, and onReceive
 * drops intents meant for other sessions before dispatching a cancel or a button.
 */
package com.dalvolix.libandroid.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the button presses of one session's device (ACTION_BUTTON) and the end of that device
 * (ACTION_CANCEL); the session id is the EXTRA_SESSION extra, the button number EXTRA_BUTTON.
 */
public abstract class ButtonListener extends BroadcastReceiver {
	public static final String ACTION_BUTTON = "com.dalvolix.libandroid.ui.ACTION_BUTTON";
	public static final String ACTION_CANCEL = "com.dalvolix.libandroid.ui.ACTION_CANCEL";
	public static final String EXTRA_SESSION = "session";
	public static final String EXTRA_BUTTON = "button";

	/**
	 * The id of the session listened to.
	 */
	private final Object session;

	protected ButtonListener(Object session) {
		this.session = session;
	}

	public static void sendButton(Context context, String session, int button) {
		context.sendBroadcast(new Intent(ACTION_BUTTON).putExtra(EXTRA_SESSION, session).putExtra(EXTRA_BUTTON, button));
	}

	public static void sendCancel(Context context, String session) {
		context.sendBroadcast(new Intent(ACTION_CANCEL).putExtra(EXTRA_SESSION, session));
	}

	public IntentFilter getIntentFilter() {
		IntentFilter filter = new IntentFilter(ACTION_BUTTON);
		// One filter covers both actions; onReceive tells them apart.
		filter.addAction(ACTION_CANCEL);
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The stored id is compared as text; an intent with no session extra yields null and never
		// matches.
		if (!String.valueOf(session).equals(intent.getStringExtra(EXTRA_SESSION)))
			return;
		if (ACTION_CANCEL.equals(intent.getAction()))
			onCancel();
		else
			onButtonPressed(intent.getIntExtra(EXTRA_BUTTON, -1));
	}

	public abstract void onButtonPressed(int button);

	public abstract void onCancel();
}
