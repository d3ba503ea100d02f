/*
 * Opens the container from WelcomeActivity when run, unless the activity is already finishing.
 */
package com.dalvolix.android.lupiplayer;

class ProceedRunnable
    implements Runnable

{
    final WelcomeActivity activity;


    ProceedRunnable(WelcomeActivity mainActivity)
    {
        activity = mainActivity;
    }


    @Override
    public void run()
    {
        if (!activity.isFinishing())
            activity.openContainer();
    }
}
