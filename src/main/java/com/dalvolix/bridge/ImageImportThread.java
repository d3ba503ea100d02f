/*
 * Asks the file-operation service on a background thread for an image of the given width, height
 * and limit, written into a fresh temp file. On success the file is registered with the context's
 * romManager under key and a success import event is sent. A false result or any exception sends
 * the failure event instead, so each run sends exactly one event.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.FileOperationService;
import com.dalvolix.event.EventFactory;
import com.dalvolix.util.TempFiles;

import java.io.File;

class ImageImportThread extends Thread {

  final DeviceBridge outer;
  private final FileOperationService task;
  private final int width;
  private final int height;
  private final int limit;
  private final String key;

  ImageImportThread(final DeviceBridge bridge,
      final FileOperationService service, final int width, final int height, final int limit,
      String key) {
    super();
    this.outer = bridge;
    this.task = service;
    this.width = width;
    this.height = height;
    this.limit = limit;
    this.key = key;
  }

  @Override
  public void run() {
    try {
      File file = TempFiles.create();
      if (task.requestImage(file, this.width, this.height, this.limit)) {
        outer.context.romManager.addFileOverride(key, file);
        outer.context.onEvent(EventFactory.import_(outer.context.host, true));
        return;
      }
    } catch (Exception e) {
    }
    outer.context.onEvent(EventFactory.import_(outer.context.host, false));
  }
}
