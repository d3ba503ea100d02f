/*
 * Posted by MainFragment.shutdown to perform, on the handler's thread, the same steps as
 * confirming the exit dialog.
 */
package com.dalvolix.android.lupiplayer;

class ExitRunnable
    implements Runnable

{
    final MainFragment owner;


    ExitRunnable(MainFragment mainFragment)
    {
        owner = mainFragment;
    }
    
    
    @Override
    public void run()
    {
    	if (owner.pairInfo != null)
    	    owner.pairInfo.updateState(false);
    	owner.exit();
    }
}
