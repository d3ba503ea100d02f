/*
 * Background thread that plays user file audio for an index and count through a pipe:
 * client.streamUserFile fills the output end, and LocalAudioService.playStream consumes the input
 * end. Without a ServiceHost or a registered audio service it does nothing.
 */
package com.dalvolix.device;

import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class UsrFileStreamThread extends Thread {
    private final int count;
    private final int index;
    final LocalDeviceClient client;

    UsrFileStreamThread(final LocalDeviceClient client, int index, int count) {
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
                    // Building out from in connects them, so whatever goes into out comes back out
                    // of in.
                    final PipedOutputStream out = new PipedOutputStream(in);
                    this.client.streamUserFile(out, this.index, this.count);
                    audio.playStream(in);
                } catch (IOException e) {
                    Logger.error(LocalDeviceClient.TAG, e);
                }
            }
            Logger.info(LocalDeviceClient.TAG, "Streaming Play Usr File End");
        }
    }
}
