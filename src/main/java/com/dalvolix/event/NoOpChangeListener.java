/*
 * ChangeListener whose every callback is empty; a subclass can override just the ones it needs.
 */
package com.dalvolix.event;

import java.util.List;

public class NoOpChangeListener implements ChangeListener {
	public void onAdded(Session session) {
	}

	public void onCallback(Callback callback) {
	}

	public void onChanged() {
	}

	public void onCleared() {
	}

	public void onListAdded(List list) {
	}

	public void onListRemoved(List list) {
	}

	public void onRemoved(Session session) {
	}

	public void onUpdated(Session session) {
	}
}
