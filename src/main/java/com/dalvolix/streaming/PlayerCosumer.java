/*
 * Reader half of the pipe filled by StreamSupplyer: runs the blocking playStream on its own
 * thread, logs when it ends, then closes the read end.
 */
package com.dalvolix.streaming;

import com.dalvolix.device.LocalAudioService;
import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * Plays the read end of the pipe through the local audio service, then closes it.
 */
public class PlayerCosumer extends Thread {
    final StreamingPlayer owner;
    private final LocalAudioService player;
    private final PipedInputStream in;

    public PlayerCosumer(StreamingPlayer owner, LocalAudioService player, PipedInputStream in) {
        this.owner = owner;
        this.player = player;
        this.in = in;
    }

    @Override
    public void run() {
        player.playStream(in);
        Logger.log(StreamingLog.TAG, "Consumer of " + owner + " ended");
        try {
            // After this close, the writer's next write into the pipe throws IOException, which
            // ends the supplier thread as well; a failed close is ignored.
            in.close();
        } catch (IOException e) {
        }
    }
}
