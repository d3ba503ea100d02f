/*
 * Supplies DeviceManager's open step from the native StorageManager: each open first initialises
 * storage, then opens the address through its cache.
 */
package com.dalvolix.libandroid.service;

import com.dalvolix.device.StorageBackend;
import com.dalvolix.device.StorageManager;

/**
 * DeviceManager whose devices are reached through the local native transport's storage.
 */
public class LocalDeviceManager extends DeviceManager {
	public LocalDeviceManager(BaseService service) {
		super(service);
	}

	@Override
	protected StorageBackend open(String address) throws Exception {
		// init runs before getCache on every open, so callers need no separate setup call.
		StorageManager.init();
		return StorageManager.getCache().open(address);
	}
}
