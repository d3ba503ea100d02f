/*
 * Service pairing a count call, reported through a ProgressListener, with a reset call.
 */
package com.dalvolix.device;

public interface CountingService extends Service {
    boolean count(int id, ProgressListener listener);

    void reset();
}
