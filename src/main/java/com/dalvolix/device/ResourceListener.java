package com.dalvolix.device;

/**
 * Same shape as ProgressListener, but the two types are unrelated.
 */
public interface ResourceListener {
    public void onProgress(int progress);

    public void onUpdate(Object source, Object[] args);
}
