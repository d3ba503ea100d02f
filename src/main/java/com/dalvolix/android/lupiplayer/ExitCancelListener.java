/*
 * Negative button of the exit dialog. It does nothing, so the dialog closes and the fragment stays
 * open.
 */
package com.dalvolix.android.lupiplayer;

import android.content.DialogInterface;

class ExitCancelListener
    implements DialogInterface.OnClickListener

{
    final MainFragment owner;


    ExitCancelListener(MainFragment mainFragment)
    {
        owner = mainFragment;
    }


    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
