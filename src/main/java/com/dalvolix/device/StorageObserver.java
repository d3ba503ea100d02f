package com.dalvolix.device;

/**
 * Every callback passes the originating backend first, so one observer can serve several backends.
 */
public interface StorageObserver {
    void onClosed(StorageBackend backend);

    void onDisposed(StorageBackend backend);

    void onFileReceived(StorageBackend backend, String name, int index);

    void onImport(StorageBackend backend, boolean flag);

    void onProgress(StorageBackend backend, int index, int offset, int size, String label);

    void onReady(StorageBackend backend);

    void onRecord(StorageBackend backend, boolean flag);

    /**
     * Carries a code ahead of the arg, acc, pos and range that EventFactory.streaming takes.
     */
    void onStreaming(StorageBackend backend, int code, int arg, int acc, int pos, int range);

    void onUnauthorized(StorageBackend backend);

    void onVersionChanged(StorageBackend backend);
}
