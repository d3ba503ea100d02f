/*
 * Collects scan results: the listener is added to the manager when the activity is created and
 * removed with the view, keeps one entry per session id, and shows the title list again on every
 * callback; back stops the scan and reports a finish with no session id.
 */
package com.dalvolix.libandroid.ui.fragment;

import android.os.Bundle;

import com.dalvolix.event.Callback;
import com.dalvolix.event.NoOpChangeListener;
import com.dalvolix.libandroid.service.DeviceManager;
import com.dalvolix.libandroid.ui.FragmentHostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan screen: shows the names of the devices found so far; back ends the scan.
 */
public abstract class SearchFragmentBase extends LupiFragment {
	/**
	 * Parallel lists: names[i] is the title of the session whose id is ids[i]; only the id list is
	 * searched for repeats.
	 */
	private final List ids = new ArrayList();
	private final List names = new ArrayList();
	private DeviceManager manager;

	private final NoOpChangeListener listener = new NoOpChangeListener() {
		@Override
		public void onCallback(Callback callback) {
			String id = callback.getSession().getId();
			// A repeat sighting keeps the first title, yet the list is still shown again below.
			if (!ids.contains(id)) {
				ids.add(id);
				names.add(callback.getSession().getTitle());
			}
			showItems(names);
		}
	};

	protected abstract void showItems(List ids);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept in a field so onDestroyView removes the listener from the same manager it was added
		// to; null means no listener is added and there is nothing to stop.
		manager = getSessionManager();
		if (manager != null)
			manager.addListener(listener);
	}

	@Override
	public boolean onBackPressed() {
		if (manager != null)
			manager.stopScan();
		((FragmentHostActivity) getActivity()).onFragmentFinished(null);
		return true;
	}

	@Override
	public void onDestroyView() {
		if (manager != null)
			manager.removeListener(listener);
		super.onDestroyView();
	}
}
