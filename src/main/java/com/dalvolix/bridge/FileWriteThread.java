/*
 * Runs task.playFile(file, repeat) on its own thread, so the caller does not wait while the
 * service handles the file for the given repeat count.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.LocalAudioService;

import java.io.File;

class FileWriteThread extends Thread {
  
  final DeviceBridge outer;
  private final LocalAudioService task;
  private final File file;
  private final int repeat;

  FileWriteThread(final DeviceBridge bridge, final LocalAudioService service,
      final File file, final int repeat) {
    super();
    this.outer = bridge;
    this.task = service;
    this.file = file;
    this.repeat = repeat;
  }

  @Override
  public void run() {
    task.playFile(file, repeat);
  }
}
