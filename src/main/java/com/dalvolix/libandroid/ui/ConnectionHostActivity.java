/*
 * Callbacks through which pairing fragments report to their host activity, keyed by session id.
 */
package com.dalvolix.libandroid.ui;

/**
 * Activity told how the pairing of the session with that id goes.
 */
public interface ConnectionHostActivity {
	void onCompleted(String id);

	void onCancelled(String id);

	void onStatusChanged(String id, String status);
}
