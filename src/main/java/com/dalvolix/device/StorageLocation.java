package com.dalvolix.device;

/**
 * Where a FileStore item lives; each FileStore per-item call takes one.
 */
public enum StorageLocation {
    ROM,
    LOCAL,
    SYS
}
