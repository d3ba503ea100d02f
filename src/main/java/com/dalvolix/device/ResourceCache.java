/*
 * Abstract keyed cache of files and ResourceItems whose storage logic subclasses supply; it owns
 * only one-shot disposal. dispose runs the releaseResources hook once, then notifies and drops its
 * Disposable entries, and isDisposed reports whether that has happened.
 */
package com.dalvolix.device;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ResourceCache {
	/**
	 * Entries must be Disposable, since dispose casts each one; guarded by locking the set itself.
	 */
	private final Set listeners = new HashSet();
	/**
	 * Holds 0 while live and 1 once dispose has started.
	 */
	private final AtomicInteger disposed = new AtomicInteger(0);

	protected final ResourceHandle createHandle(String name, String ext,
			String path, String folder) {
		return new ResourceHandle(name, ext, path, folder);
	}

	public abstract StorageBackend open(Object key)
			throws ResourceNotFoundException, ResourceBusyException,
			IOException;

	public abstract List list(String type);

	protected final void dispose() {
		// getAndSet returns the old value, so only the first caller sees 0; two racing threads get
		// 0 and 1, and only one tears down.
		if (this.disposed.getAndSet(1) == 0) {
			releaseResources();
			synchronized (this.listeners) {
				Iterator i = this.listeners.iterator();
				while (i.hasNext()) {
					((Disposable) i.next()).dispose();
				}
				this.listeners.clear();
			}
		}
	}

	public abstract void addListener(ResourceListener listener);

	public abstract void register(ResourceHandle handle);

	public abstract void store(Object key, ResourceItem item);

	public abstract void storeFile(Object key, File file);

	public abstract void remove(Object key);

	public final boolean isDisposed() {
		return this.disposed.get() == 1;
	}

	public abstract void clear();

	public abstract boolean contains(Object key);

	public abstract File getFile(Object key);

	protected abstract void releaseResources();

	public abstract ResourceHandle getHandle(Object key);

	public abstract File resolveFile(Object key);

	public abstract boolean exists(Object key);
}
