/*
 * Base for fragments that wait on a session's button within a time limit: onCreate looks up the
 * session and schedules a timeout, onActivityCreated registers a ButtonPressListener and turns on
 * button listening for the session's player, and onDestroyView undoes both. Every ending goes
 * through finish, which acts once: result 0 reports completion to a ConnectionHostActivity host,
 * while cancel (1) and timeout (2) report cancellation and set the session state to false.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;
import com.dalvolix.event.StateListener;
import com.dalvolix.libandroid.ui.ButtonListener;
import com.dalvolix.libandroid.ui.ConnectionHostActivity;

public abstract class TimedWaitFragmentBase extends LupiFragment {
	private ConnectionHostActivity callback;
	private boolean completed;
	private ButtonListener receiver;
	private String pairInfo;
	Session info;
	private SessionManager manager;
	int buttonId = 0;

	private long timeoutMillis = 60000;

	/**
	 * Any other result marks the fragment completed without telling anyone.
	 */
	void finish(int result) {
		if (!completed) {
			completed = true;
			switch (result) {
			case 0: {
				if (callback != null)
					callback.onCompleted(pairInfo);
				break;
			}
			case 1: // cancelled
			case 2: { // timeout
				if (callback != null)
					callback.onCancelled(pairInfo);
				if (info != null)
					info.updateState(false);
				break;
			}
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		finish(1);
		return true;
	}

	protected abstract void onConfirm();

	protected final void setTimeout(long value) {
		this.timeoutMillis = value;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ConnectionHostActivity) {
			callback = (ConnectionHostActivity) activity;
		}
	}

	protected final void registerListener(StateListener listener) {
		if (info != null) {
			info.addStateListener(listener);
		}
	}

	protected final void setStatus(String status) {
		if (callback != null) {
			callback.onStatusChanged(pairInfo, status);
		}
	}

	protected final void finishDelayed(final int result) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				finish(result);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");

		manager = getSessionManager();
		if (manager != null) {
			info = manager.getSession(pairInfo);
		}
		// A zero or negative timeout disables it; a posted finish(2) that fires after destruction
		// does nothing, since onDestroy has already finished the fragment.
		if (timeoutMillis > 0)
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish(2);
				}
			}, timeoutMillis);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new ButtonPressListener(this, pairInfo);
		// The receiver is registered with the activity, so onDestroyView must unregister it from
		// that same activity.
		getActivity().registerReceiver(receiver, receiver.getIntentFilter());
		if (info != null)
			info.getPlayer().listenButton(true);
	}

	@Override
	public void onDestroyView() {
		if (info != null)
			info.getPlayer().listenButton(false);

		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Destroying an unfinished fragment counts as a cancel.
		if (!completed) {
			finish(1);
		}
		info = null;
		manager = null;
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		callback = null;
		super.onDetach();
	}

}
