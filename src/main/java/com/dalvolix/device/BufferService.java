package com.dalvolix.device;

public interface BufferService extends Service {
    /**
     * Vibrates the pattern of durations; repeat is the index to repeat from, -1 for once.
     */
    void vibrate(long[] pattern, int repeat);

    void cancel();
}
