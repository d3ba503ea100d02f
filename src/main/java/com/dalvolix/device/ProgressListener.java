package com.dalvolix.device;

/**
 * Same shape as ResourceListener, so one object may implement both.
 */
public interface ProgressListener {
    void onProgress(int progress);

    void onUpdate(Object source, Object[] args);
}
