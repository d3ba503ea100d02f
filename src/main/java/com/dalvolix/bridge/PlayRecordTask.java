/*
 * Plays a stored record through the record service on its own thread. It resolves the slot, looks
 * up its file in PlaybackController, and passes the file to play with 0 when repeat is set and 1
 * otherwise. Nothing plays and nothing is reported when the service host, the service or the file
 * is missing.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.util.Logger;

import java.io.File;

class PlayRecordTask extends Thread {
    final PlaybackController owner;
    private final int index;
    private final boolean repeat;

    PlayRecordTask(PlaybackController controller, int index, boolean repeat) {
        this.owner = controller;
        this.index = index;
        this.repeat = repeat;
    }

    @Override
    public void run() {
        final ServiceHost serviceHost = ServiceHost.getInstance();
        if (serviceHost != null) {
            final ExportService export = (ExportService)serviceHost.getService(ServiceType.RECORD_SERVICE);
            // Index 0 means the most recently stored record
            final int index = (this.index == 0) ? this.owner.getCurrentIndex() : this.index;
            Logger.log(PlaybackController.tag, "play index = " + index);
            final File file = this.owner.getFile(index);
            if (export != null && file != null) {
                export.play(file, this.repeat ? 0 : 1);
            }
        }
    }
}
