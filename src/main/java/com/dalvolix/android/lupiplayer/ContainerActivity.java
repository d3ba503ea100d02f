/*
 * Hosts every player screen in one fragment container. The ServiceActivity base picks a UiScreen
 * and calls showScreen to swap in a fresh fragment, or updateScreen to refresh the fragment
 * already shown. Both methods find fragments by the same tag, the screen's toString value, so they
 * must keep using the same tag. The activity binds to LupiPlayerService for device access and
 * calls connect for each device reported to onFound. The options menu opens the preferences
 * activity.
 */
package com.dalvolix.android.lupiplayer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.dalvolix.android.R;
import com.dalvolix.event.Callback;
import com.dalvolix.event.Session;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.service.ServiceBinding;
import com.dalvolix.libandroid.service.ui.fragment.CheckPincodeFragment;
import com.dalvolix.libandroid.service.ui.fragment.ConnectFragment;
import com.dalvolix.libandroid.service.ui.fragment.ItemEditorFragment;
import com.dalvolix.libandroid.ui.fragment.LupiFragment;
import com.dalvolix.libandroid.ui.fragment.SearchingFragment;
import com.dalvolix.libandroid.service.ui.fragment.ServiceActivity;
import com.dalvolix.libandroid.ui.fragment.SetPincodeFragment;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;
import com.dalvolix.libandroid.ui.fragment.WaitFragment;

public class ContainerActivity extends ServiceActivity {
	/**
	 * Copied from DebugFlags when the activity is constructed, so changing the flag later does not
	 * affect an instance that already exists.
	 */
	private boolean debug = DebugFlags.debugEnabled;

	/**
	 * Tag under which a screen's fragment is committed and later looked up. For example, UI_MAIN
	 * is stored under whatever UI_MAIN.toString() returns.
	 */
	private String screenTag(UiScreen n) { return n.toString(); }
	/**
	 * Every screen shares the single R.id.container slot, so showing one screen replaces whichever
	 * screen was there.
	 */
	private int containerId(UiScreen n) { return R.id.container; }

	@Override protected void onFound(final Callback cb) {
		final String title = cb.getSession().getTitle();
		if(debug) Logger.debug(tag, "found " + title);

		connect(cb);
	}

	@Override protected String getSessionLabel(Session s) {
		return "";
	}

	/**
	 * Holds the last non-null status; a null status leaves the previous text in place.
	 */
	String statusText = "";

	@Override protected boolean onStatus(Session s, String status) {
		if(status != null) statusText = status;
		return false;
	}

	@Override protected boolean updateScreen(final UiScreen view) {
		boolean ui = false;
		// If no fragment has this tag, or it is not a LupiFragment, nothing is refreshed and the
		// method returns false.
		Fragment f = getSupportFragmentManager().findFragmentByTag(screenTag(view));
		if(f != null && f instanceof LupiFragment)
			ui = ((LupiFragment)f).update();
		return ui;
	}

	@Override protected boolean showScreen(final UiScreen view, final Bundle args) {
		boolean ui = false;
		LupiFragment f = null;

		// Screens that are not listed fall to default and leave f null, so nothing is committed
		// and the method returns false.
		switch(view) {
			default: break;
			case UI_BIND:
				// args is written to here before any null check, so UI_BIND needs a non-null
				// Bundle.
				args.putString("DefaultWaitFragment_key_waitingtext", "Initializing...");
				f = new WaitFragment(); break;
			case UI_MAIN:      f = new MainFragment(); break;
			case UI_LIST:      f = new LupiListFragment(); break;
			case UI_SCAN:      f = new SearchingFragment(); break;
			case UI_CONNECT:   f = new ConnectFragment(); break;
			case UI_SETPIN:    f = new SetPincodeFragment(); break;
			case UI_CHECKPIN:  f = new CheckPincodeFragment(); break;
			case UI_ITEMEDITOR:f = new ItemEditorFragment(); break;
		}
	
		if(f != null) {
			// Arguments are attached before the transaction, because Fragment.setArguments must be
			// called before the fragment is added.
			f.setArguments(args);
			// commit only schedules the replace, so updateScreen may not find the new fragment by
			// its tag until the transaction has run.
			getSupportFragmentManager()
			        .beginTransaction()
					.replace(containerId(view),f,screenTag(view))
					.commit();
			ui = true;
		}
		return ui;
	}

	@Override public boolean bindDeviceService(ServiceBinding binding) {
		// BIND_AUTO_CREATE starts the service if needed and keeps it alive while bound; the method
		// returns false if the bind cannot be made.
		return bindService(new Intent(this, LupiPlayerService.class), binding, Context.BIND_AUTO_CREATE);
	}

	@Override public void unbindDeviceService(ServiceBinding binding) {
		unbindService(binding);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Scanning and connecting are not automatic; connecting happens through the explicit call
		// in onFound.
		setAutoScan(false);
		setAutoConnect(false);

		// While this activity is in front, the hardware volume keys adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The screen orientation ignores the physical orientation sensor.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		setContentView(R.layout.activity_container);
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		if(debug) Logger.debug(tag, "onCreateOptionsMenu");
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(this, PreferencesFromXml.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
