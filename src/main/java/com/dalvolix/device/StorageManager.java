/*
 * Static holder for the local ResourceCache, built from the registered NativeService. init fills
 * both fields with the same cache, isReady checks both, and release disposes and clears them;
 * every method synchronizes on the class.
 */
package com.dalvolix.device;

public class StorageManager {
	private static ResourceCache serviceCache = null;
	private static ResourceCache storageCache = null;

	public static synchronized ResourceCache getCache() {
		return serviceCache;
	}

	public static synchronized void init() throws StorageUnavailableException {
		// A second init while either cache is held returns without change.
		if ((serviceCache == null) && (storageCache == null)) {
			if (ServiceHost.getInstance() != null) {
				NativeService service = (NativeService) ServiceHost
						.getInstance().getService(ServiceType.NATIVE_SERVICE);
				if (service != null) {
					serviceCache = storageCache = service
							.getStorage(StorageType.LOCAL, new Object[0]);
					return;
				}
			}
			throw new StorageUnavailableException();
		}
	}

	public static synchronized boolean isReady() {
		return (storageCache != null) && (serviceCache != null);
	}

	public static synchronized void release() {
		if (storageCache != null) {
			storageCache.dispose();
		}
		// After init both fields hold one object, so this second dispose is skipped.
		if ((serviceCache != storageCache) && (serviceCache != null)
				&& (!serviceCache.isDisposed())) {
			serviceCache.dispose();
		}
		serviceCache = null;
		storageCache = null;
	}
}
