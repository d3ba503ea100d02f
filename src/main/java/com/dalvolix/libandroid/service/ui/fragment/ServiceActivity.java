/*
 * Drives the device screens from service binding to an open session. onCreate shows UI_BIND and
 * binds; bound attaches a change listener, shows the list and may start a scan. Each device found
 * is either linked at once or passed to onFound. link opens the session on a worker thread, and
 * linked, back on the main thread, routes to the pincode screens, UI_MAIN through onCompleted, or
 * the list through onCancelled. pending marks the one connection whose result still counts.
 */
package com.dalvolix.libandroid.service.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalvolix.event.Callback;
import com.dalvolix.event.NoOpChangeListener;
import com.dalvolix.event.Session;
import com.dalvolix.libandroid.service.DeviceManager;
import com.dalvolix.libandroid.service.ServiceBinding;
import com.dalvolix.libandroid.ui.ConnectionHostActivity;
import com.dalvolix.libandroid.ui.FragmentHostActivity;
import com.dalvolix.libandroid.ui.fragment.LupiFragment;
import com.dalvolix.util.Logger;

/**
 * Binds to the device service and leads through its screens: UI_BIND until bound, then UI_LIST;
 * a scan (UI_SCAN) reports each device found to onFound; connect shows UI_CONNECT, then UI_SETPIN
 * or UI_CHECKPIN, and UI_MAIN once paired; a cancel goes back to UI_LIST.
 */
public abstract class ServiceActivity extends FragmentActivity implements ConnectionHostActivity, FragmentHostActivity {
	protected final String tag = getClass().getSimpleName();
	/**
	 * Uses the main looper, so results from link's worker reach linked on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private DeviceManager manager;
	/**
	 * The last LupiFragment attached; back presses are offered to it first.
	 */
	private LupiFragment current;
	/**
	 * The screen from the last successful show; change callbacks pass it back to updateScreen.
	 */
	private UiScreen screen;
	/**
	 * The connection under way; a cancel clears it.
	 */
	private Callback pending;
	private boolean autoScan = true;
	private boolean autoConnect = true;
	/**
	 * Set while stopped, when a fragment transaction would throw.
	 */
	private boolean stopped;

	private final ServiceBinding binding = new ServiceBinding() {
		@Override
		protected void onBound(DeviceManager m) {
			bound(m);
		}
	};

	private final NoOpChangeListener changes = new NoOpChangeListener() {
		@Override
		public void onCallback(Callback cb) {
			// Called for each device a scan finds.
			if (autoConnect)
				connect(cb);
			else
				onFound(cb);
		}

		/**
		 * The end of a scan: back from UI_SCAN to the list.
		 */
		@Override
		public void onChanged() {
			// On any other screen, the end of a scan only refreshes the current screen.
			if (screen == UiScreen.UI_SCAN)
				show(UiScreen.UI_LIST, null);
			else
				updateScreen(screen);
		}

		@Override
		public void onAdded(Session s) {
			updateScreen(screen);
		}

		@Override
		public void onRemoved(Session s) {
			updateScreen(screen);
		}

		@Override
		public void onUpdated(Session s) {
			updateScreen(screen);
		}

		@Override
		public void onCleared() {
			updateScreen(screen);
		}
	};

	protected abstract void onFound(Callback cb);

	protected abstract String getSessionLabel(Session s);

	protected abstract boolean onStatus(Session s, String status);

	protected abstract boolean updateScreen(UiScreen view);

	protected abstract boolean showScreen(UiScreen view, Bundle args);

	public abstract boolean bindDeviceService(ServiceBinding binding);

	public abstract void unbindDeviceService(ServiceBinding binding);

	/**
	 * With true (the default) a scan starts once the service is bound.
	 */
	protected void setAutoScan(boolean on) {
		autoScan = on;
	}

	/**
	 * With true (the default) each device found is connected; with false it goes to onFound.
	 */
	protected void setAutoConnect(boolean on) {
		autoConnect = on;
	}

	public DeviceManager getManager() {
		return manager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(UiScreen.UI_BIND, null);
		// UI_BIND stays up until onBound reports a manager.
		bindDeviceService(binding);
	}

	@Override
	protected void onStart() {
		super.onStart();
		stopped = false;
	}

	@Override
	protected void onStop() {
		// Set before super.onStop, so a show attempted during the stop is already refused.
		stopped = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The listener is removed before unbinding, so manager changes no longer reach a destroyed
		// activity.
		if (manager != null)
			manager.removeListener(changes);
		unbindDeviceService(binding);
		super.onDestroy();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof LupiFragment)
			current = (LupiFragment) fragment;
	}

	@Override
	public void onBackPressed() {
		if (current == null || !current.onBackPressed())
			super.onBackPressed();
	}

	private void bound(DeviceManager m) {
		// Detaching from the previous manager stops a rebind from leaving two listeners attached.
		if (manager != null)
			manager.removeListener(changes);
		manager = m;
		if (m == null) {
			// When the service is gone, the bind screen returns and no scan starts.
			show(UiScreen.UI_BIND, null);
			return;
		}
		m.addListener(changes);
		show(UiScreen.UI_LIST, null);
		if (autoScan)
			startScan();
	}

	/**
	 * Every screen's arguments hold the id of the session it is about, if any.
	 */
	private boolean show(UiScreen s, Session session) {
		Bundle args = new Bundle();
		if (session != null)
			args.putString(LupiFragment.KEY_PAIRINFO, session.getId());
		// When stopped, or when the subclass cannot show the screen, screen keeps its old value
		// and false is returned.
		if (stopped || !showScreen(s, args))
			return false;
		screen = s;
		return true;
	}

	public boolean startScan() {
		// The scan screen appears only when the manager accepted the scan.
		if (manager == null || !manager.startScan())
			return false;
		show(UiScreen.UI_SCAN, null);
		return true;
	}

	/**
	 * Pairs the session of a device found: its pincode is set or checked before UI_MAIN.
	 */
	protected void connect(Callback cb) {
		link(cb, true);
	}

	/**
	 * Connects a listed session and shows its UI_MAIN; one not paired yet is paired first.
	 */
	public void openSession(Session s) {
		// An installed session skips pairing: pair is false, so linked goes straight to
		// onCompleted and UI_MAIN.
		link(manager.callback(s), !manager.isInstalled(s.getId()));
	}

	public void editSession(Session s) {
		show(UiScreen.UI_ITEMEDITOR, s);
	}

	private void link(final Callback cb, final boolean pair) {
		final Session s = cb.getSession();
		// Replacing pending makes any earlier link's result stale when it reaches linked.
		pending = cb;
		manager.stopScan();
		manager.setCurrent(s.getId());
		show(UiScreen.UI_CONNECT, s);
		// updateState and getPinCode run off the main thread. A false from updateState or a
		// RuntimeException leaves pin null, which linked treats as a failed link.
		new Thread() {
			@Override
			public void run() {
				String pin = null;
				try {
					if (s.updateState(true))
						pin = s.getPlayer().getPinCode();
				} catch (RuntimeException e) {
					Logger.error(tag, e);
				}
				final String devicePin = pin;
				handler.post(new Runnable() {
					@Override
					public void run() {
						linked(cb, pair, devicePin);
					}
				});
			}
		}.start();
	}

	/**
	 * pin is the device's pincode ("" for none), null when the link failed.
	 */
	private void linked(Callback cb, boolean pair, String pin) {
		Session s = cb.getSession();
		// A result for a callback other than pending closes the link only when nothing is pending;
		// a link replaced by a newer one is left open.
		if (cb != pending) {
			// Cancelled while the link came up.
			if (pending == null)
				s.updateState(false);
		} else if (pin == null)
			onCancelled(s.getId());
		else if (!pair)
			onCompleted(s.getId());
		else
			show(pin.length() == 0 ? UiScreen.UI_SETPIN : UiScreen.UI_CHECKPIN, s);
	}

	@Override
	public void onCompleted(String id) {
		// Only a connection still pending is told of success; pending is cleared either way.
		if (pending != null)
			pending.onSuccess();
		pending = null;
		Session s = manager.getSession(id);
		s.setActive(true);
		show(UiScreen.UI_MAIN, s);
	}

	@Override
	public void onCancelled(String id) {
		if (pending != null)
			pending.onFailure();
		pending = null;
		show(UiScreen.UI_LIST, null);
	}

	@Override
	public void onStatusChanged(String id, String status) {
		// The subclass returns true when it handled the status; otherwise the current screen is
		// refreshed.
		if (!onStatus(manager.getSession(id), status))
			updateScreen(screen);
	}

	@Override
	public void onFragmentFinished(String id) {
		// Any finished fragment returns the activity to the session list.
		show(UiScreen.UI_LIST, null);
	}
}
