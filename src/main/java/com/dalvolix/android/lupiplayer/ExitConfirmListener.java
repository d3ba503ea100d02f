/*
 * Positive button of the exit dialog: sets the current session's state to false, if there is a
 * session, then calls the fragment's exit.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

class ExitConfirmListener
    implements DialogInterface.OnClickListener

{
    final MainFragment owner;


    ExitConfirmListener(MainFragment mainFragment)
    {
        owner = mainFragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (owner.pairInfo != null)
            owner.pairInfo.updateState(false);
        owner.exit();
    }
}
