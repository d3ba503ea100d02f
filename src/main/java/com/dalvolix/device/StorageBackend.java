package com.dalvolix.device;

import java.io.OutputStream;

/**
 * Most calls take an index plus varargs extras; setObserver attaches a StorageObserver.
 */
public interface StorageBackend {
    void close();

    int requestInt(int index, Object... args);

    boolean requestBool(int index, Object... args);

    MediaPlayer getPlayer();

    byte[] sendCommand(int index, Object... args);

    void sendCommand(String name, int index, Object... args);

    void setObserver(StorageObserver observer);

    boolean toggle(boolean enabled);

    boolean update(boolean enabled);

    void sendCommand(OutputStream out, int index, Object... args);
}
