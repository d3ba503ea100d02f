/*
 * Forwards session updates to a PairingFragmentBase, but only those whose description equals that
 * of the fragment's own session; nothing is forwarded once the fragment has dropped its session.
 */
package com.dalvolix.libandroid.ui.fragment;

import com.dalvolix.event.NoOpChangeListener;
import com.dalvolix.event.Session;

class PairingListener extends NoOpChangeListener {
	final PairingFragmentBase fragment;

	PairingListener(PairingFragmentBase fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onUpdated(Session currentDevice) {
		if ((currentDevice != null) && (fragment.pairingInfo != null)) {
			if (currentDevice.getDescription().equals(fragment.pairingInfo.getDescription())) {
				fragment.onStateChanged(currentDevice.getStatus());
			}
		}
	}
}
