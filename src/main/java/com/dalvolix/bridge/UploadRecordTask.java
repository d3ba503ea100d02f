/*
 * Uploads a stored record on a worker thread. It looks up the file for the slot, has the record
 * service convert it to the requested format, and hands the result to the session's player with
 * the callback id. If the host, the service or an existing file is missing, it reports a failed
 * progress-end event tagged uploadStream through the bridge's onEvent. That reaches the page as
 * onLupiProgressCompleted with status false.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.EventFactory;
import com.dalvolix.util.Logger;

import java.io.File;

class UploadRecordTask extends Thread {
    final PlaybackController owner;
    private final int index;
    private final int format;
    private final int callbackId;

    UploadRecordTask(PlaybackController controller, int index, int format, int callbackId) {
        this.owner = controller;
        this.index = index;
        this.format = format;
        this.callbackId = callbackId;
    }

    @Override
    public void run() {
        final ServiceHost serviceHost = ServiceHost.getInstance();
        if (serviceHost != null) {
            final ExportService export = (ExportService)serviceHost.getService(ServiceType.RECORD_SERVICE);
            final File file = this.owner.getFile(this.index);
            Logger.log(PlaybackController.tag, "get record file (" + this.index + ") = " + file);
            if (file != null && file.exists() && export != null) {
                final File upload = export.convert(file, this.format);
                this.owner.host.getPlayer().uploadFile(upload, this.callbackId);
                return;
            }
        }
        this.owner.bridge.onEvent(EventFactory.progressEnd(this.owner.host, false, 0, 1, "uploadStream"));
    }
}
