package com.dalvolix.android.lupiplayer;

import android.util.Log;

import com.dalvolix.util.LogListener;

class WelcomeLogger
    implements LogListener

{
    final WelcomeActivity activity;


    WelcomeLogger(WelcomeActivity mainActivity)
    {
        activity = mainActivity;
    }


    /**
     * Writes to Android's log under tag "AAA", and only when WelcomeActivity.debugMode is set.
     * Example: "[Main] started".
     */
    @Override
    public void log(String tag, String message)
    {
        if (WelcomeActivity.debugMode)
            Log.i("AAA", "[" + tag + "] " + message);
    }

}
