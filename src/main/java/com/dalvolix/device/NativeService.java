/*
 * Service that hands out a ResourceCache for a StorageType; StorageManager requests LOCAL.
 */
package com.dalvolix.device;

public interface NativeService extends Service {
    ResourceCache getStorage(StorageType storageType, Object... args);
}
