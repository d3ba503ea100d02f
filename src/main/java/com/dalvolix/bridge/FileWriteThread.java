package com.dalvolix.bridge;

import com.dalvolix.device.LocalAudioService;

import java.io.File;

class FileWriteThread extends Thread {
  
  final DeviceBridge outer;
  private final LocalAudioService task;
  private final File file;
  private final int size;

  FileWriteThread(final DeviceBridge paramDeviceBridge, final LocalAudioService localAudioService,
      final File file, final int maxSampleSize) {
    super();
    this.outer = paramDeviceBridge;
    this.task = localAudioService;
    this.file = file;
    this.size = maxSampleSize;
  }

  @Override
  public void run() {
    task.playFile(file, size);
  }
}
