/*
 * Base of the library screens: subclasses override the two hooks, which return false by default,
 * and reach the DeviceManager through the ServiceActivity hosting them, getting null instead of an
 * error when hosted elsewhere or detached.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.support.v4.app.Fragment;

import com.dalvolix.libandroid.service.DeviceManager;
import com.dalvolix.libandroid.service.ui.fragment.ServiceActivity;

/**
 * A screen of a ServiceActivity: it reaches the activity's session manager and is given the back
 * key and screen updates.
 */
public class LupiFragment extends Fragment {
	/**
	 * The argument holding the id of the session the screen is about.
	 */
	public static final String KEY_PAIRINFO = "LupiMgrFragmentBase_key_pairinfo";

	/**
	 * Set at construction from the runtime class, so each subclass logs under its own simple name;
	 * logTag holds the same string.
	 */
	public final String tag = getClass().getSimpleName();
	public final String logTag = tag;

	/**
	 * Shows the current state again; false when the screen shows nothing that changes.
	 */
	public boolean update() {
		return false;
	}

	/**
	 * true when the screen handled the back key; false leaves it to the activity.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * The bound manager, or null while the service is not bound.
	 */
	protected DeviceManager getSessionManager() {
		// getActivity() is null before attach and after detach, and instanceof is false for null,
		// so both of those cases also give null.
		return getActivity() instanceof ServiceActivity ? ((ServiceActivity) getActivity()).getManager() : null;
	}
}
