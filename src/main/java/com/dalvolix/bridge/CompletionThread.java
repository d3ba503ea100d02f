package com.dalvolix.bridge;

import com.dalvolix.device.LocalAudioService;

class CompletionThread extends Thread {
  
  final DeviceBridge outer;
  private final LocalAudioService task;

  CompletionThread(final DeviceBridge paramDeviceBridge, final LocalAudioService localAudioService) {
    super();
    this.outer = paramDeviceBridge;
    this.task = localAudioService;
  }

  @Override
  public void run() {
    task.stopFile();
  }
}
