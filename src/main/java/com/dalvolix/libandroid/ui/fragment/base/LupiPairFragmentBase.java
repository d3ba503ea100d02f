/*
 * Base of a single-session screen: the manager is exposed as a SessionManager, and exit tells the
 * host which session, named by the KEY_PAIRINFO argument, is finished.
 */
package com.dalvolix.libandroid.ui.fragment.base;

import com.dalvolix.event.SessionManager;
import com.dalvolix.libandroid.ui.FragmentHostActivity;
import com.dalvolix.libandroid.ui.fragment.LupiFragment;

/**
 * Screen of one paired session; exit leaves it for the session list.
 */
public abstract class LupiPairFragmentBase extends LupiFragment {
	protected SessionManager getLupiManager() {
		return getSessionManager();
	}

	/**
	 * Does nothing once the fragment has left its activity.
	 */
	public void exit() {
		// Also skips the call when the host activity is not a FragmentHostActivity.
		if (getActivity() instanceof FragmentHostActivity)
			((FragmentHostActivity) getActivity()).onFragmentFinished(getArguments().getString(KEY_PAIRINFO));
	}
}
