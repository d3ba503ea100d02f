/*
 * Holds the session map keyed by address, filled from InstalledService at construction and on
 * refresh, and from scan results. It mirrors installs and removals into InstalledService. Changes
 * are posted to a main-looper Handler, so listeners always run on the main thread in posting
 * order. The map is guarded by its own lock, while the scan fields are touched only on the main
 * thread. Scans are numbered so late results from an older scan are dropped.
 */
package com.dalvolix.libandroid.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.dalvolix.device.ProgressListener;
import com.dalvolix.device.ServiceType;
import com.dalvolix.device.StorageBackend;
import com.dalvolix.event.Callback;
import com.dalvolix.event.ChangeListener;
import com.dalvolix.event.ExtendedSessionManager;
import com.dalvolix.event.Session;
import com.dalvolix.install.InstalledService;
import com.dalvolix.service.DiscoveryServiceBase;
import com.dalvolix.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sessions, one per device keyed by its address: the installed ones and those the scan found.
 * Listeners hear of every change on the main thread.
 */
public abstract class DeviceManager implements ExtendedSessionManager {
	/**
	 * These are the event kinds fire dispatches on; any other value reaches no listener.
	 */
	static final int ADDED = 0, REMOVED = 1, UPDATED = 2, CALLBACK = 3, CHANGED = 4, CLEARED = 5;

	final String tag = getClass().getSimpleName();
	final BaseService service;
	final Handler handler = new Handler(Looper.getMainLooper());
	private final boolean debug;
	private final InstalledService installed;
	/**
	 * Insertion order is kept, so getSessions lists sessions in the order they were added.
	 */
	private final Map sessions = new LinkedHashMap();
	/**
	 * Copy-on-write lets fire iterate while a listener adds or removes listeners.
	 */
	private final List listeners = new CopyOnWriteArrayList();
	/**
	 * Only touched on the main thread; found devices are reported while it is set.
	 */
	private boolean scanning;
	/**
	 * This is the number of the latest scan; a listener built for an older number reports nothing.
	 */
	private int scans;

	/**
	 * Each device the scan numbered scan finds becomes a session (a known one is reused) and reaches
	 * the listeners as a Callback, in the order found; its result ends the scan. A stopped or older
	 * scan reports nothing more.
	 */
	private ProgressListener scanListener(final int scan) {
		return new ProgressListener() {
			public void onFound(Object id, Object[] args) {
				// args[0] is taken as the device name and args[1] as its address.
				final String address = String.valueOf(args[1]);
				if (debug)
					Logger.debug(tag, "found " + address);
				// found runs on the scan's thread and posts ADDED before the CALLBACK below, so
				// listeners see a new session before its callback.
				final DeviceSession s = found(address, String.valueOf(args[0]));
				handler.post(new Runnable() {
					public void run() {
						// This is checked when the post runs, so a device found just before
						// stopScan or a new scan is dropped.
						if (scanning && scan == scans)
							fire(CALLBACK, s, callback(s));
					}
				});
			}

			public void onResult(int code) {
				handler.post(new Runnable() {
					public void run() {
						if (scan != scans)
							return;
						scanning = false;
						fire(CHANGED, null, null);
					}
				});
			}
		};
	}

	protected DeviceManager(BaseService service) {
		this.service = service;
		this.debug = service.debug;
		// The installed store must already be registered in the host, since the constructor reads
		// from it through refresh.
		installed = (InstalledService) service.host.getService(ServiceType.PAIRCONTENT_SERVICE);
		refresh();
	}

	/**
	 * Opens the link to the device at that address.
	 */
	protected abstract StorageBackend open(String address) throws Exception;

	public Session getSession(String id) {
		synchronized (sessions) {
			return (Session) sessions.get(id);
		}
	}

	public List getSessions() {
		synchronized (sessions) {
			return new ArrayList(sessions.values());
		}
	}

	public boolean isEmpty() {
		synchronized (sessions) {
			return sessions.isEmpty();
		}
	}

	/**
	 * One device is driven at a time: every other session's link is closed.
	 */
	public void setCurrent(String id) {
		for (Object s : getSessions()) {
			if (!((Session) s).getId().equals(id))
				((Session) s).updateState(false);
		}
	}

	/**
	 * Adds a session for each installed one not held yet.
	 */
	public void refresh() {
		for (Object id : installed.list()) {
			synchronized (sessions) {
				// An id already held keeps its session, so refresh never replaces one the scan
				// found.
				if (!sessions.containsKey(id))
					sessions.put(id, new DeviceSession(this, (String) id, installed.getName((String) id),
							installed.getImage((String) id)));
			}
		}
		post(CHANGED, null, null);
	}

	public void clear() {
		for (Object s : getSessions()) {
			((Session) s).updateState(false);
			installed.remove(((Session) s).getId());
		}
		synchronized (sessions) {
			sessions.clear();
		}
		post(CLEARED, null, null);
	}

	public boolean isInstalled(String id) {
		return installed.contains(id);
	}

	public void removePairInfo(String description) {
		Session s;
		synchronized (sessions) {
			s = (Session) sessions.remove(description);
		}
		// Only a session actually held is closed, forgotten and reported; an unknown id does
		// nothing.
		if (s != null) {
			s.updateState(false);
			installed.remove(description);
			post(REMOVED, s, null);
		}
	}

	public void addListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Starts the DISCOVERY_SERVICE; called on the main thread.
	 */
	public boolean startScan() {
		DiscoveryServiceBase d = (DiscoveryServiceBase) service.host.getService(ServiceType.DISCOVERY_SERVICE);
		// scans is raised first, and the new number goes to both discover and the listener. For
		// example, a second scan is 2, so events for scan 1 still queued are ignored. A false
		// return leaves scanning false.
		scanning = d.discover(++scans, scanListener(scans));
		return scanning;
	}

	/**
	 * Ends the scan; devices it still finds are no longer reported. Called on the main thread.
	 */
	public void stopScan() {
		// Clearing the flag first means results posted before the service stops are already
		// filtered.
		scanning = false;
		((DiscoveryServiceBase) service.host.getService(ServiceType.DISCOVERY_SERVICE)).stop();
	}

	/**
	 * The connection outcome of one session: success installs it, failure forgets it unless it
	 * was installed before.
	 */
	public Callback callback(final Session s) {
		return new Callback() {
			public Session getSession() {
				return s;
			}

			public void onSuccess() {
				installed.store(s.getId(), s.getTitle(), (Bitmap) s.getImage());
				post(UPDATED, s, null);
			}

			public void onFailure() {
				// A failed connection of a scanned, never-installed device removes its session; an
				// installed one stays.
				if (!installed.contains(s.getId()))
					removePairInfo(s.getId());
			}
		};
	}

	private DeviceSession found(String address, String name) {
		synchronized (sessions) {
			DeviceSession s = (DeviceSession) sessions.get(address);
			if (s == null) {
				s = new DeviceSession(this, address, name, null);
				sessions.put(address, s);
				post(ADDED, s, null);
			}
			return s;
		}
	}

	/**
	 * Stores a new name or image of an installed session.
	 */
	void save(DeviceSession s) {
		if (installed.contains(s.getId()))
			installed.store(s.getId(), s.getTitle(), (Bitmap) s.getImage());
		post(UPDATED, s, null);
	}

	/**
	 * post defers to the main thread and can be called from any thread; fire runs at once and is
	 * only called from main-thread code.
	 */
	void post(final int kind, final Session s, final Callback cb) {
		handler.post(new Runnable() {
			public void run() {
				fire(kind, s, cb);
			}
		});
	}

	private void fire(int kind, Session s, Callback cb) {
		for (Object o : listeners) {
			ChangeListener l = (ChangeListener) o;
			switch (kind) {
			case ADDED: l.onAdded(s); break;
			case REMOVED: l.onRemoved(s); break;
			case UPDATED: l.onUpdated(s); break;
			case CALLBACK: l.onCallback(cb); break;
			case CHANGED: l.onChanged(); break;
			case CLEARED: l.onCleared(); break;
			}
		}
	}
}
