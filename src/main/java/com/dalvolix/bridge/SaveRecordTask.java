/*
 * Saves a record on a worker thread. The record service saves the given index into a new temporary
 * file, which is stored in the chosen slot. An import event with status true is then passed to the
 * bridge's onEvent. A missing host or service, a false result or any exception produces an import
 * event with status false instead. A reachable page sees that as onLupiImportCompleted.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.EventFactory;
import com.dalvolix.util.TempFiles;

import java.io.File;

class SaveRecordTask extends Thread {
    final PlaybackController owner;
    private final int index;
    private final int slot;

    SaveRecordTask(PlaybackController controller, int index, int slot) {
        this.owner = controller;
        this.index = index;
        this.slot = slot;
    }

    @Override
    public void run() {
        final ServiceHost serviceHost = ServiceHost.getInstance();
        if (serviceHost != null) {
            final ExportService export = (ExportService)serviceHost.getService(ServiceType.RECORD_SERVICE);
            if (export != null) {
                try {
                    final File temp = TempFiles.create();
                    if (export.save(this.index, temp)) {
                        this.owner.putFile(this.slot, temp);
                        this.owner.bridge.onEvent(EventFactory.import_(this.owner.host, true));
                        return;
                    }
                }
                catch (Exception ex) {}
            }
        }
        this.owner.bridge.onEvent(EventFactory.import_(this.owner.host, false));
    }
}
