package com.dalvolix.device;

import java.io.OutputStream;

/**
 * Most calls take a command number plus varargs extras; setObserver attaches a StorageObserver.
 */
public interface StorageBackend {
    void close();

    int requestInt(int command, Object... args);

    boolean requestBool(int command, Object... args);

    MediaPlayer getPlayer();

    byte[] sendCommand(int command, Object... args);

    void sendCommand(String name, int command, Object... args);

    void setObserver(StorageObserver observer);

    boolean toggle(boolean enabled);

    boolean update(boolean enabled);

    void sendCommand(OutputStream out, int command, Object... args);
}
