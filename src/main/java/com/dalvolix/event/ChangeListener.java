/*
 * Listener for changes to a session collection: single adds, removals and updates, list-wide adds
 * and removals, clearing, and callbacks.
 */
package com.dalvolix.event;

import java.util.List;

public interface ChangeListener {
	public void onChanged();

	public void onAdded(Session session);

	public void onCallback(Callback callback);

	public void onListAdded(List list);

	public void onCleared();

	public void onRemoved(Session session);

	public void onListRemoved(List list);

	public void onUpdated(Session session);
}
