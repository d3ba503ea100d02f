/*
 * Shows the settings screen built from the preferences XML resource. The superclass onCreate runs
 * before the resource is added.
 */
package com.dalvolix.android.lupiplayer;

import android.os.Bundle;

public class PreferencesFragment
    extends android.preference.PreferenceFragment

{
    public void onCreate(Bundle savedInstanceState)
    {
        // Load the preferences from an XML resource:
        
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(com.dalvolix.android.R.xml.preferences);
    }
}
