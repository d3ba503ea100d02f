/*
 * Builds a plain ListView of session titles and keeps a parallel list of Session objects, so a row
 * position from a tap or a context menu maps back to its session. update refills both lists from
 * the bound manager, and the listView field, cleared with the view, decides whether update can
 * run.
 */
package com.dalvolix.libandroid.ui.fragment.base;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;
import com.dalvolix.libandroid.service.DeviceManager;
import com.dalvolix.libandroid.service.ui.fragment.ServiceActivity;
import com.dalvolix.libandroid.ui.fragment.LupiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the manager's sessions by title; a tap, the context menu and its items go to the
 * subclass hooks. Has an options menu.
 */
public abstract class LupiListFragmentBase extends LupiFragment {
	/**
	 * Same order as the adapter's titles; positions stay valid only until the next update rebuilds
	 * both lists.
	 */
	private final List sessions = new ArrayList();
	private ListView listView;

	protected abstract boolean onLupiListItemClick(SessionManager lupiManager, Session selectedPairInfo);

	protected abstract void onLupiListCreateContextMenu(SessionManager lupiManager, ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo);

	protected abstract boolean onLupiListContextMenuSelected(SessionManager lupiManager, Session selectedPairInfo,
			MenuItem item);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's options menu callbacks are not called.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The hook's boolean result is ignored here.
				onLupiListItemClick(getSessionManager(), (Session) sessions.get(position));
			}
		});
		// Registering makes a long press build the menu through onCreateContextMenu with an
		// AdapterContextMenuInfo, which onContextItemSelected casts and relies on.
		registerForContextMenu(listView);
		// Fills the list at once; listView is already set, so update does not return early.
		update();
		return listView;
	}

	@Override
	public boolean update() {
		// False before the view exists and after onDestroyView, so a caller can tell that nothing
		// was shown again.
		if (listView == null)
			return false;
		sessions.clear();
		DeviceManager manager = getSessionManager();
		if (manager != null)
			sessions.addAll(manager.getSessions());
		List titles = new ArrayList();
		for (Object s : sessions)
			titles.add(((Session) s).getTitle());
		// A new adapter each time rather than a change notice, so the rows always match the
		// sessions list just refilled; with no manager the list is empty.
		listView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, titles));
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		onLupiListCreateContextMenu(getSessionManager(), menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position is that of the long-pressed row, and it indexes the same sessions list the
		// adapter was built from.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		return onLupiListContextMenuSelected(getSessionManager(), (Session) sessions.get(position), item);
	}

	/**
	 * Connects the session and shows its main screen.
	 */
	protected void openPairInfo(Session s) {
		getScanner().openSession(s);
	}

	protected void editPairInfo(Session s) {
		getScanner().editSession(s);
	}

	protected ServiceActivity getScanner() {
		return (ServiceActivity) getActivity();
	}

	@Override
	public void onDestroyView() {
		listView = null;
		super.onDestroyView();
	}
}
