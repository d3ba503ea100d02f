/*
 * Screens report they are done through this: a scan passes null, a pair screen passes its session
 * id.
 */
package com.dalvolix.libandroid.ui;

/**
 * Activity told when a screen about the session with that id is done.
 */
public interface FragmentHostActivity {
	void onFragmentFinished(String id);
}
