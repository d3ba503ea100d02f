package com.dalvolix.device;

/**
 * Kinds of storage a NativeService can supply; StorageManager asks only for LOCAL.
 */
public enum StorageType {
    LOCAL,
    STATION,
    CLOUD
}
