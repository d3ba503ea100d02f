package com.dalvolix.device;

public interface BufferService extends Service {
    /**
     * Takes a long array plus a separate count of entries.
     */
    void vibrate(long[] values, int count);

    void cancel();
}
