/*
 * Tracks one device's link and passes the link's reports on as events. updateState(true) opens a
 * backend through the manager and wraps it in a client and a player. Only then does it publish the
 * backend and register as its observer. Each observer callback drops reports from any backend
 * other than the current one. Every status change goes through setStatus, which emits the active
 * or inactive event, wakes waiting state listeners once the link is at least CONNECTED, and posts
 * UPDATED to the manager. State listeners are one-shot: each run empties the waiting list.
 */
package com.dalvolix.libandroid.service;

import android.graphics.Bitmap;

import com.dalvolix.device.LocalDeviceClient;
import com.dalvolix.device.StorageBackend;
import com.dalvolix.device.StorageObserver;
import com.dalvolix.event.Event;
import com.dalvolix.event.EventFactory;
import com.dalvolix.event.EventListener;
import com.dalvolix.event.ExtendedSession;
import com.dalvolix.event.MediaPlayerHandle;
import com.dalvolix.event.MediaPlayerWrapper;
import com.dalvolix.event.StateListener;
import com.dalvolix.libandroid.ui.ButtonListener;
import com.dalvolix.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session of one device: its link (StorageBackend) and player, its name and image, and the
 * events the link reports, passed to its listeners. getStatus is the link's state: IDLE, CONNECTING,
 * CONNECTED or ACTIVE.
 */
public class DeviceSession implements ExtendedSession, StorageObserver {
	/**
	 * The values are ordered, so a status of CONNECTED or more means the link is up;
	 * addStateListener and setStatus rely on that comparison.
	 */
	public static final int IDLE = 0, CONNECTING = 1, CONNECTED = 2, ACTIVE = 3;

	private final String tag = getClass().getSimpleName();
	private final DeviceManager manager;
	private final String id;
	private String title;
	private Bitmap image;
	private Bitmap thumbnail;
	/**
	 * Read without the session lock by setActive and the observer callbacks; volatile makes writes
	 * from updateState and onDisposed visible to them; null means no link.
	 */
	private volatile StorageBackend backend;
	private volatile MediaPlayerHandle player;
	/**
	 * Guarded by this; only setStatus writes it.
	 */
	private int status = IDLE;
	/**
	 * Copy-on-write lets send iterate with no lock while listeners are added or removed during
	 * delivery.
	 */
	private final List listeners = new CopyOnWriteArrayList();
	/**
	 * Guarded by locking the list itself; emptied each time a posted runStateListeners runs.
	 */
	private final List stateListeners = new ArrayList();

	DeviceSession(DeviceManager manager, String id, String title, Bitmap image) {
		this.manager = manager;
		this.id = id;
		this.title = title;
		// Resolves to the private Bitmap overload, which does not call manager.save while the
		// session is still being built.
		setImage(image);
	}

	public String getId() {
		return id;
	}

	/**
	 * The device address, the session's key like its id.
	 */
	public String getDescription() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setName(String name) {
		title = name;
		// The manager stores the new name; images go the same way through the public setImage.
		manager.save(this);
	}

	public synchronized int getStatus() {
		return status;
	}

	/**
	 * The thumbnail of the image.
	 */
	public Object getThumbnail() {
		return thumbnail;
	}

	/**
	 * The full image.
	 */
	public Object getImage() {
		return image;
	}

	/**
	 * Takes a Bitmap as the session's image; anything else is refused.
	 */
	public boolean setImage(Object data) {
		// A null argument also fails instanceof, so null is refused rather than clearing the
		// image.
		if (!(data instanceof Bitmap))
			return false;
		setImage((Bitmap) data);
		manager.save(this);
		return true;
	}

	private void setImage(Bitmap b) {
		image = b;
		// The thumbnail is 64 pixels wide and keeps the aspect ratio, with a height of at least 1:
		// 640x480 gives 64x48, and 1000x10 gives 0, raised to 1.
		thumbnail = b == null ? null
				: Bitmap.createScaledBitmap(b, 64, Math.max(1, 64 * b.getHeight() / b.getWidth()), true);
	}

	/**
	 * The player of the latest link, null before the first one.
	 */
	public MediaPlayerHandle getPlayer() {
		return player;
	}

	/**
	 * Adds a listener for this session's events; false when it was added already.
	 */
	public boolean addEventListener(EventListener listener) {
		// The cast holds because the field is always built as a CopyOnWriteArrayList.
		return ((CopyOnWriteArrayList) listeners).addIfAbsent(listener);
	}

	/**
	 * Detaches the listener.
	 */
	public void removeEventListener(EventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The listener is called once with the player, on the main thread, as soon as the link is up.
	 */
	public void addStateListener(StateListener listener) {
		synchronized (stateListeners) {
			stateListeners.add(listener);
		}
		// When the link is already up, no status change may come to run the new listener, so it is
		// scheduled now. Because each run empties the list, it is called once even if a status
		// change schedules a run too.
		if (getStatus() >= CONNECTED)
			runStateListeners();
	}

	/**
	 * true opens the link (if not open), false closes it; returns whether the link is as asked.
	 */
	public boolean updateState(boolean ready) {
		if (!ready) {
			// Clearing backend before close makes any report from the closing link fail the b ==
			// backend check.
			StorageBackend b = backend;
			backend = null;
			if (b != null)
				b.close();
			setStatus(IDLE);
			return true;
		}
		if (backend != null)
			return true;
		setStatus(CONNECTING);
		try {
			StorageBackend b = manager.open(id);
			LocalDeviceClient client = new LocalDeviceClient(b);
			client.setListener(this);
			// A new player for each link; closing leaves it set, so getPlayer still returns it
			// afterwards.
			player = new MediaPlayerWrapper(client) {
			};
			// Published before setObserver, so the first report from b already passes the b ==
			// backend check.
			backend = b;
			b.setObserver(this);
			setStatus(CONNECTED);
			return true;
		} catch (Exception e) {
			Logger.error(tag, e);
			setStatus(IDLE);
			return false;
		}
	}

	/**
	 * Asks the linked device to become ready (true) or marks the session inactive (false); false
	 * when there is no link.
	 */
	public boolean setActive(boolean active) {
		StorageBackend b = backend;
		// If the backend refuses the update, the status is left unchanged.
		if (b == null || !b.update(active))
			return false;
		setStatus(active ? ACTIVE : CONNECTED);
		return true;
	}

	/**
	 * Closes the link and drops the state listeners still waiting for it.
	 */
	public void reset() {
		synchronized (stateListeners) {
			// Clearing first also empties what an already posted runStateListeners would drain, so
			// those listeners are never called.
			stateListeners.clear();
		}
		updateState(false);
	}

	private void setStatus(int s) {
		int old;
		// Only the swap holds the lock; events and listeners run outside it.
		synchronized (this) {
			old = status;
			status = s;
		}
		// Setting the same status again sends no event and no UPDATED.
		if (old == s)
			return;
		// CONNECTED to ACTIVE sends active, ACTIVE to IDLE sends inactive, and CONNECTING to IDLE
		// sends neither.
		if (s == ACTIVE)
			send(EventFactory.active(this));
		else if (old == ACTIVE)
			send(EventFactory.inactive(this));
		// Any change to CONNECTED or ACTIVE drains the waiting listeners, including a drop from
		// ACTIVE to CONNECTED.
		if (s >= CONNECTED)
			runStateListeners();
		manager.post(DeviceManager.UPDATED, this, null);
	}

	private void runStateListeners() {
		// Runs later on the manager's handler and reads player at that time. The snapshot is taken
		// and cleared under the lock, so a listener added meanwhile is called on the next pass.
		manager.handler.post(new Runnable() {
			public void run() {
				Object[] waiting;
				synchronized (stateListeners) {
					waiting = stateListeners.toArray();
					stateListeners.clear();
				}
				for (Object l : waiting)
					((StateListener) l).onStateChanged(player);
			}
		});
	}

	private void send(Event event) {
		// Delivery is synchronous, on whichever thread reported the change.
		for (Object l : listeners)
			((EventListener) l).onEvent(event);
	}

	// StorageObserver: reports of a link other than the current one are left out.

	public void onReady(StorageBackend b) {
		if (b == backend)
			setStatus(ACTIVE);
	}

	public void onClosed(StorageBackend b) {
		if (b == backend)
			setStatus(CONNECTED);
	}

	public void onDisposed(StorageBackend b) {
		if (b == backend) {
			// The link is dropped before notifying, so a listener that reacts to the disposed
			// event sees the session as IDLE with no backend.
			backend = null;
			setStatus(IDLE);
			send(EventFactory.disposed(this));
			ButtonListener.sendCancel(manager.service, id);
		}
	}

	public void onImport(StorageBackend b, boolean flag) {
		if (b == backend)
			send(EventFactory.import_(this, flag));
	}

	public void onRecord(StorageBackend b, boolean flag) {
		if (b == backend)
			send(EventFactory.record(this, flag));
	}

	/**
	 * Progress until offset reaches size, which ends it; a negative offset ends it as failed.
	 */
	public void onProgress(StorageBackend b, int index, int offset, int size, String label) {
		if (b != backend)
			return;
		// With size 100: offset 40 sends progress 40/100, offset 100 ends with success, and offset
		// -1 ends as failed with offset 0. Size 0 with offset 0 ends at once with success.
		if (offset < 0)
			send(EventFactory.progressEnd(this, false, 0, size, label));
		else if (offset < size)
			send(EventFactory.progress(this, offset, size, label));
		else
			send(EventFactory.progressEnd(this, true, offset, size, label));
	}

	/**
	 * code 0 is an ongoing stream, any other its end; range carries the status, 0 when it went well.
	 */
	public void onStreaming(StorageBackend b, int code, int total, int supply, int consume, int error) {
		if (b != backend)
			return;
		// A stream end counts as successful only when error is 0.
		if (code == 0)
			send(EventFactory.streaming(this, total, supply, consume, error));
		else
			send(EventFactory.streamingEnd(this, error == 0, total, supply, consume, error));
	}

	public void onUnauthorized(StorageBackend b) {
		if (b == backend)
			send(EventFactory.unauthorized(this));
	}

	public void onVersionChanged(StorageBackend b) {
		if (b == backend)
			send(EventFactory.verChanged(this));
	}

	/**
	 * "button" n: the button event and the broadcast ButtonListener receives; "counter" n: the
	 * counter event.
	 */
	public void onFileReceived(StorageBackend b, String name, int index) {
		if (b != backend)
			return;
		// File names other than these two are ignored.
		if ("button".equals(name)) {
			send(EventFactory.button(this, index));
			ButtonListener.sendButton(manager.service, id, index);
		} else if ("counter".equals(name)) {
			send(EventFactory.counter(this, index));
		}
	}
}
