package com.dalvolix.device;

import java.io.OutputStream;

/**
 * Most calls take an index plus varargs extras; setObserver attaches a StorageObserver.
 */
public interface StorageBackend {
    void close();

    int count(int index, Object... args);

    boolean check(int index, Object... args);

    MediaPlayer getPlayer();

    byte[] read(int index, Object... args);

    void send(String name, int index, Object... args);

    void setObserver(StorageObserver observer);

    boolean toggle(boolean enabled);

    boolean update(boolean enabled);

    void write(OutputStream out, int index, Object... args);
}
