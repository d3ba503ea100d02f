/*
 * Callback pair: a result code, and a found id with extra arguments.
 */
package com.dalvolix.device;

public interface ProgressListener {
    void onResult(int code);

    void onFound(Object id, Object[] args);
}
