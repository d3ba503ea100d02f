/*
 * On the session's next state change, sets the pincode on the player, reports it to the host as
 * the fragment's status, and posts a finish with result 0, a completion.
 */
package com.dalvolix.libandroid.ui.fragment;

import com.dalvolix.event.MediaPlayerHandle;
import com.dalvolix.event.StateListener;

class PincodeCallback implements StateListener {
	final SetPincodeFragment fragment;
	private final String pincode;

	PincodeCallback(SetPincodeFragment fragment, String pincode) {
		this.fragment = fragment;
		this.pincode = pincode;
	}

	@Override
	public void onStateChanged(MediaPlayerHandle player) {
		player.setPinCode(pincode);
		fragment.setStatus(pincode);
		fragment.finishDelayed(0);
	}
}
