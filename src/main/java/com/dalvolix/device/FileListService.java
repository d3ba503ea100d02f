/*
 * Service that checks, lists, fetches FileStore objects for, and removes entries by key.
 */
package com.dalvolix.device;

import java.util.List;

public interface FileListService extends Service {
    boolean exists(Object key);

    FileStore getStore(Object key);

    boolean isDirectory(Object key);

    List list(String type);

    void remove(Object key);
}
