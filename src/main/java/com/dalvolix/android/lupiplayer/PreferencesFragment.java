package com.dalvolix.android.lupiplayer;

import android.os.Bundle;

public class PreferencesFragment
    extends android.support.v4.e.a

{
    public void d(Bundle savedInstanceState)
    {
        // Load the preferences from an XML resource:
        
        super.d(savedInstanceState);

        // The preference screen comes from R.xml.preferences after the base setup.
        b(com.dalvolix.android.R.xml.preferences);
    }
}
