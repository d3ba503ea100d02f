/*
 * Streams ROM file data from the session's player into the local audio service on its own thread.
 * A piped output stream, connected to a piped input stream, carries the bytes. The player is given
 * the writing end with the task's index and count, then the audio service is given the reading
 * end. An IOException from either step is logged. The end message is logged whenever the service
 * host exists, even if no audio service was found.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

class PlayRomFileStreamTask extends Thread {
    final PlaybackController owner;
    private final int index;
    private final int count;

    PlayRomFileStreamTask(PlaybackController controller, int index, int count) {
        this.owner = controller;
        this.index = index;
        this.count = count;
    }

    @Override
    public void run() {
        final ServiceHost serviceHost = ServiceHost.getInstance();
        if (serviceHost != null) {
            final LocalAudioService player = (LocalAudioService)serviceHost.getService(ServiceType.LOCALAUDIO_SERVICE);
            if (player != null) {
                try {
                    final PipedInputStream reader = new PipedInputStream();
                    final PipedOutputStream writer = new PipedOutputStream(reader);
                    this.owner.host.getPlayer().streamRomFile(writer, this.index, this.count);
                    player.playStream(reader);
                }
                catch (IOException ex) {
                    Logger.log(PlaybackController.tag, ex);
                }
            }
            Logger.log(PlaybackController.tag, "Streaming play rom file end");
        }
    }
}
