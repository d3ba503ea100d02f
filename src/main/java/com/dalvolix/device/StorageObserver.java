/*
 * Callbacks a StorageBackend fires to the observer given to setObserver, each passing the backend
 * first so one observer can serve several backends.
 */
package com.dalvolix.device;

public interface StorageObserver {
    void onClosed(StorageBackend backend);

    void onDisposed(StorageBackend backend);

    void onFileReceived(StorageBackend backend, String name, int index);

    void onImport(StorageBackend backend, boolean flag);

    /**
     * Carries an offset and a size after the index, then a label.
     */
    void onProgress(StorageBackend backend, int index, int offset, int size, String label);

    void onReady(StorageBackend backend);

    void onRecord(StorageBackend backend, boolean flag);

    /**
     * Carries a code ahead of the total, supply, consume and error that EventFactory.streaming takes.
     */
    void onStreaming(StorageBackend backend, int code, int total, int supply, int consume, int error);

    void onUnauthorized(StorageBackend backend);

    void onVersionChanged(StorageBackend backend);
}
