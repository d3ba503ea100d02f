/*
 * Records on a worker thread. It asks the record service to record the given index into a new
 * temporary file, stores that file in the chosen slot, and reports success by calling the bridge's
 * onEvent with a record event. A missing host or service, a false result or any exception instead
 * leads to a failed record event. A reachable page receives that as onLupiRecordCompleted with
 * status false.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.EventFactory;
import com.dalvolix.util.TempFiles;

import java.io.File;

class RecordTask extends Thread {
    final PlaybackController owner;
    private final int index;
    private final int slot;

    RecordTask(PlaybackController controller, int index, int slot) {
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
                    if (export.record(this.index, temp)) {
                        this.owner.putFile(this.slot, temp);
                        this.owner.bridge.onEvent(EventFactory.record(this.owner.host, true));
                        return;
                    }
                }
                catch (Exception ex) {}
            }
        }
        this.owner.bridge.onEvent(EventFactory.record(this.owner.host, false));
    }
}
