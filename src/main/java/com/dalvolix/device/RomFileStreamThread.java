/*
 * Background thread that plays ROM file audio for an index and count through the local audio
 * service over a pipe: the client fills the output end, then LocalAudioService.playStream reads
 * the input end. Nothing plays without a ServiceHost and a registered audio service.
 */
package com.dalvolix.device;

import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class RomFileStreamThread extends Thread {
    private final int count;
    private final int index;
    final LocalDeviceClient client;

    RomFileStreamThread(final LocalDeviceClient client, int index, int count) {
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
                    // Constructing out with in connects the two, so bytes written to out are read
                    // from in.
                    final PipedOutputStream out = new PipedOutputStream(in);
                    this.client.streamRomFile(out, this.index, this.count);
                    audio.playStream(in);
                } catch (IOException e) {
                    Logger.error(LocalDeviceClient.TAG, e);
                }
            }
            Logger.info(LocalDeviceClient.TAG, "Streaming Play Rom File End");
        }
    }
}
