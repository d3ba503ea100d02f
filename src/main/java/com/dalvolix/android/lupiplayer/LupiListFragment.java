/*
 * List fragment for sessions. It adds its own options and context menus and starts a scan from the
 * scanning action. Tapping a row opens that session, and the context menu handles delete and edit
 * through the session manager. Unhandled option items fall back to the superclass, and
 * context-menu choices are reported in toasts only when debugging is on.
 */
package com.dalvolix.android.lupiplayer;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.dalvolix.event.Session;
import com.dalvolix.event.SessionManager;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.ui.fragment.base.LupiListFragmentBase;

public class LupiListFragment extends LupiListFragmentBase {

    /**
     * Copied from DebugFlags when the fragment is constructed; it guards the context-menu logs and
     * toasts below.
     */
    private boolean debugLogging = DebugFlags.debugEnabled;


    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        Logger.log(tag, "onPrepareOptionsMenu");

        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        Logger.log(tag, "onCreateOptionsMenu");

        // This fragment's items are added before the superclass call, so they are already in the
        // menu when super.onCreateOptionsMenu runs.
        inflater.inflate(com.dalvolix.android.R.menu.menu_lupilist, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    protected void onLupiListCreateContextMenu(SessionManager lupiManager, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        if (debugLogging)
            Logger.log(tag, "onLupiListCreateContextMenu");

        // The context menu is inflated with the activity's inflater, because this callback
        // receives none.
        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(com.dalvolix.android.R.menu.menu_lupilist_contextmenu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // If startScan returns false, the scanning item is passed on to the superclass instead of
        // being consumed.
        if (item.getItemId() == com.dalvolix.android.R.id.action_scanning)
        {
            if (getScanner().startScan()){
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected boolean onLupiListItemClick(SessionManager lupiManager, Session selectedPairInfo)
    {
        // Always reports the tap as handled.
        openPairInfo(selectedPairInfo);
        return true;
    }


    @Override
    protected boolean onLupiListContextMenuSelected(SessionManager lupiManager, Session selectedPairInfo, MenuItem item)
    {
        if (debugLogging)
            Logger.log(tag, "onLupiListContextMenuSelected");

        // item must be one of the menu resources in menu_lupilist_contextmenu.

        if (lupiManager == null) {
            // Without the manager service nothing can be deleted or edited, so the choice is
            // declined.
            if (debugLogging)
                Toast.makeText(getActivity(),
                        "no lupimgr service", Toast.LENGTH_LONG).show();
            return false;
        }

        else // lupiManager != null
        if (item.getItemId() == com.dalvolix.android.R.id.menu_lupilist_delete) {

            // The session is removed by its description, so the description is what identifies the
            // entry to remove.
            lupiManager.removePairInfo(selectedPairInfo.getDescription());

            if (debugLogging)
                Toast.makeText(getActivity(),
                    item.getTitle() + " Clicked!  " + selectedPairInfo.getDescription(), Toast.LENGTH_LONG).show();

            return true;
        }

        else // item != R.id.menu_lupilist_delete
        if (item.getItemId() == com.dalvolix.android.R.id.menu_lupilist_edit) {

            // Editing is delegated to editPairInfo, and the manager is not used on this path.
            editPairInfo(selectedPairInfo);

            if (debugLogging)
                Toast.makeText(getActivity(),
                    item.getTitle() + " Clicked!  " + selectedPairInfo.getDescription(), Toast.LENGTH_LONG).show();

            return true;
        }

        else // item != R.id.menu_lupilist_edit
        {
            // Any other item id is declined with false after an optional debug toast.
            if (debugLogging)
                Toast.makeText(getActivity(),
                    item.getTitle() + " Clicked! " + item.getItemId(), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
