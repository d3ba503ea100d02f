/*
 * Base for fragments that follow the pairing state of the session named in their arguments:
 * subclasses get onStateChanged with the current status when the activity is created, then for
 * each matching session update. The listener is added to the manager in onActivityCreated and
 * removed in onDestroyView.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.os.Bundle;

import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;

public abstract class PairingFragmentBase extends LupiFragment {
	private PairingListener listener;
	private String pairInfo;
	private SessionManager pairingManager;
	Session pairingInfo;

	@Override
	public boolean onBackPressed() {
		// Back sets the session's state to false and consumes the press; without a session the
		// press is left to default handling.
		if (pairingInfo != null) {
			pairingInfo.updateState(false);
			return true;
		} else
			return false;
	}

	protected abstract void onStateChanged(int status);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pairInfo = getArguments().getString("LupiMgrFragmentBase_key_pairinfo");

		pairingManager = getSessionManager();
		if (pairingManager != null) {
			pairingInfo = pairingManager.getSession(pairInfo);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listener = new PairingListener(this);
		if (pairingManager != null)
			pairingManager.addListener(listener);

		if (pairingInfo != null) {
			onStateChanged(pairingInfo.getStatus());
		}
	}

	@Override
	public void onDestroyView() {
		if (pairingManager != null) {
			pairingManager.removeListener(listener);
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		pairingInfo = null;
		pairingManager = null;
		super.onDestroy();
	}

}
