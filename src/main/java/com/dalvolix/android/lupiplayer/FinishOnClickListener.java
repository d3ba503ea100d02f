/*
 * Dialog button listener that finishes the WelcomeActivity it was given, whichever button it is
 * attached to.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

class FinishOnClickListener
    implements DialogInterface.OnClickListener

{
    final WelcomeActivity activity;


    FinishOnClickListener(WelcomeActivity mainActivity)
    {
        activity = mainActivity;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

}
