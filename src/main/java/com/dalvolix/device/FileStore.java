/*
 * Indexed file storage where each per-item call takes an int index plus a StorageLocation (ROM,
 * LOCAL or SYS); setFolder and setLocation configure the store.
 */
package com.dalvolix.device;

import java.io.File;
import java.util.Set;

public interface FileStore {
    boolean contains(int index, StorageLocation location);

    File getFile(int index, StorageLocation location);

    String getName();

    Set list(StorageLocation location);

    void setFolder(File folder);

    void setLocation(StorageLocation location);

    boolean remove(int index, StorageLocation location);

    boolean store(int index, File file, StorageLocation location);
}
