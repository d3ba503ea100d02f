/*
 * Background thread that plays a stream for an index and count: client.playStream writes into one
 * end of a pipe, then the local audio service reads the other end. It does nothing without a
 * ServiceHost and a registered LocalAudioService.
 */
package com.dalvolix.device;

import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class StreamPlayThread extends Thread {
    private final int count;
    private final int index;
    final LocalDeviceClient client;

    StreamPlayThread(final LocalDeviceClient client, int index, int count) {
        this.client = client;
        this.index = index;
        this.count = count;
    }

    public void run() {
        final ServiceHost host = ServiceHost.getInstance();
        if (host != null) {
            final LocalAudioService audio = (LocalAudioService) host.getService(ServiceType.LOCALAUDIO_SERVICE);
            if (audio != null) {
                try {
                    final PipedInputStream in = new PipedInputStream();
                    // Passing in to the constructor links the pair, so data written to out becomes
                    // readable from in.
                    final PipedOutputStream out = new PipedOutputStream(in);
                    this.client.playStream(out, this.index, this.count);
                    audio.playStream(in);
                } catch (IOException e) {
                    Logger.error(LocalDeviceClient.TAG, e);
                }
            }
            Logger.info(LocalDeviceClient.TAG, "Play Stream End");
        }
    }
}
