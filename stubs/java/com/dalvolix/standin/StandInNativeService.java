/*
 * Stand-in for the Lupi device's native transport (NATIVE_SERVICE), not the real device or link.
 * It lives in stubs/ only; the app finds it with java.util.ServiceLoader.
 */
package com.dalvolix.standin;

import com.dalvolix.device.NativeService;
import com.dalvolix.device.ResourceCache;
import com.dalvolix.device.ServiceType;
import com.dalvolix.device.StorageType;

/**
 * The native service of the stand-in: hands out a StandInCache for LOCAL storage.
 */
public class StandInNativeService implements NativeService {
	private StandInCache cache;

	public StandInNativeService() {
	}

	@Override
	public synchronized ResourceCache getStorage(StorageType storageType, Object... args) {
		// Only LOCAL storage is within the stand-in's reach.
		if (storageType != StorageType.LOCAL) {
			return null;
		}
		if (cache == null || cache.isDisposed()) {
			cache = new StandInCache();
		}
		return cache;
	}

	@Override
	public synchronized void close() {
		if (cache != null) {
			cache.shutdown();
			cache = null;
		}
	}

	@Override
	public ServiceType getType() {
		return ServiceType.NATIVE_SERVICE;
	}
}
