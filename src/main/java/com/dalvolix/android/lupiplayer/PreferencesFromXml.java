/*
 * Settings screen that places a PreferencesFragment as the whole content view.
 */
package com.dalvolix.android.lupiplayer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PreferencesFromXml extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Uses the platform fragment manager, not the support one, so PreferencesFragment has to
		// be a framework fragment.
		super.onCreate(savedInstanceState);
		// Display the fragment as the main content.
		getFragmentManager()
			.beginTransaction()
			.add(android.R.id.content, new PreferencesFragment())
			.commit();
	}

}
