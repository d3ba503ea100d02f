/*
 * Stand-in for the Lupi device's native transport: the cache of devices in reach, not the real
 * device or link. Tests add devices and reach them through the static members.
 */
package com.dalvolix.standin;

import com.dalvolix.device.ResourceCache;
import com.dalvolix.device.ResourceHandle;
import com.dalvolix.device.ResourceItem;
import com.dalvolix.device.ResourceListener;
import com.dalvolix.device.ResourceNotFoundException;
import com.dalvolix.device.StorageBackend;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the stand-in devices (type "device") and opens their backends; keeps other entries in a map.
 */
public class StandInCache extends ResourceCache {
	public static final String DEFAULT_NAME = "Lupi Stand-in";
	/** A locally administered MAC address, the default device's unique id. */
	public static final String DEFAULT_ADDRESS = "02:00:00:00:00:01";

	/** The devices in reach, by address, in the order they were added. */
	private static final Map<String, LupiStandIn> DEVICES = new LinkedHashMap<String, LupiStandIn>();

	static {
		reset();
	}

	/** Registered handles (by path), stored items and files (by key). */
	private final Map<Object, Object> entries = new HashMap<Object, Object>();
	private final Set<ResourceListener> resourceListeners = new HashSet<ResourceListener>();
	private final Set<LupiStandIn> opened = new HashSet<LupiStandIn>();

	/** Back to the one default device, without a pincode, with fresh state. */
	public static synchronized void reset() {
		DEVICES.clear();
		addDevice(DEFAULT_NAME, DEFAULT_ADDRESS, "");
	}

	/** Puts a device in reach ("" pincode: none set yet) and returns it; replaces one at that address. */
	public static synchronized LupiStandIn addDevice(String name, String address, String pincode) {
		LupiStandIn device = new LupiStandIn(name, address, pincode);
		DEVICES.put(address, device);
		return device;
	}

	/** Takes a device out of reach. */
	public static synchronized void removeDevice(String address) {
		DEVICES.remove(address);
	}

	/** The device at that address, or null. */
	public static synchronized LupiStandIn getDevice(String address) {
		return DEVICES.get(address);
	}

	@Override
	public synchronized StorageBackend open(Object key) throws ResourceNotFoundException {
		LupiStandIn device = getDevice(String.valueOf(key));
		if (device == null) {
			throw new ResourceNotFoundException();
		}
		device.toggle(true);
		opened.add(device);
		return device;
	}

	@Override
	public synchronized List list(String type) {
		List<ResourceHandle> result = new ArrayList<ResourceHandle>();
		if ("device".equals(type)) {
			synchronized (StandInCache.class) {
				for (LupiStandIn device : DEVICES.values()) {
					result.add(createHandle(device.name, "lupi", device.address, null));
				}
			}
			return result;
		}
		// Any other type lists the registered handles with that extension.
		for (Object entry : entries.values()) {
			if (entry instanceof ResourceHandle && ((ResourceHandle) entry).extension.equals(type)) {
				result.add((ResourceHandle) entry);
			}
		}
		return result;
	}

	@Override
	public synchronized void addListener(ResourceListener listener) {
		resourceListeners.add(listener);
	}

	@Override
	public synchronized void register(ResourceHandle handle) {
		entries.put(handle.path, handle);
		for (ResourceListener listener : resourceListeners) {
			listener.onUpdate(this, new Object[] { handle });
		}
	}

	@Override
	public synchronized void store(Object key, ResourceItem item) {
		entries.put(key, item);
	}

	@Override
	public synchronized void storeFile(Object key, File file) {
		entries.put(key, file);
	}

	@Override
	public synchronized void remove(Object key) {
		entries.remove(key);
	}

	@Override
	public synchronized void clear() {
		entries.clear();
	}

	@Override
	public synchronized boolean contains(Object key) {
		return entries.containsKey(key);
	}

	@Override
	public synchronized File getFile(Object key) {
		Object entry = entries.get(key);
		return entry instanceof File ? (File) entry : null;
	}

	@Override
	public File resolveFile(Object key) {
		File file = getFile(key);
		return file != null && file.exists() ? file : null;
	}

	@Override
	public boolean exists(Object key) {
		return resolveFile(key) != null;
	}

	@Override
	public synchronized ResourceHandle getHandle(Object key) {
		if (entries.get(key) instanceof ResourceHandle) {
			return (ResourceHandle) entries.get(key);
		}
		LupiStandIn device = getDevice(String.valueOf(key));
		return device == null ? null : createHandle(device.name, "lupi", device.address, null);
	}

	@Override
	protected synchronized void releaseResources() {
		// The links this cache opened go down with it.
		for (LupiStandIn device : opened) {
			device.close();
		}
		opened.clear();
	}

	void shutdown() {
		dispose();
	}
}
