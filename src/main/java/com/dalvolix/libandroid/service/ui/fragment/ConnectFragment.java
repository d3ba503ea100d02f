/*
 * Waiting screen while a session's link comes up. It starts with the CONNECTING text. On each
 * status change from the base class, it shows the state name with the host's label for the session
 * named by the KEY_PAIRINFO argument. Back reports a cancel to the host activity.
 */
package com.dalvolix.libandroid.service.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvolix.R;
import com.dalvolix.libandroid.service.DeviceSession;
import com.dalvolix.libandroid.ui.ConnectionHostActivity;
import com.dalvolix.libandroid.ui.fragment.PairingFragmentBase;

/**
 * Shows the state of the session's link while it comes up; back cancels the connection.
 */
public class ConnectFragment extends PairingFragmentBase {
	/**
	 * Indexed by the session's count (DeviceSession IDLE, CONNECTING, CONNECTED, ACTIVE).
	 */
	private static final String[] STATES = { "Not connected", "Connecting...", "Connected", "Active" };
	private TextView statusText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = inflater.inflate(R.layout.lla_wait, container, false);
		statusText = (TextView) result.findViewById(R.id.textView);
		// Shown until the first status change arrives.
		statusText.setText(STATES[DeviceSession.CONNECTING]);
		return result;
	}

	@Override
	protected void onStateChanged(int status) {
		String id = getArguments().getString(KEY_PAIRINFO);
		String label = ((ServiceActivity) getActivity()).getSessionLabel(getSessionManager().getSession(id));
		// status indexes STATES directly, so it must be 0 to 3; for example, 2 shows "Connected"
		// above the label.
		statusText.setText(STATES[status] + "\n" + label);
	}

	@Override
	public boolean onBackPressed() {
		// Returning true tells the activity's back handling that the press was consumed.
		super.onBackPressed();
		((ConnectionHostActivity) getActivity()).onCancelled(getArguments().getString(KEY_PAIRINFO));
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped so the destroyed view is not held; onStateChanged must not run after this.
		statusText = null;
	}
}
