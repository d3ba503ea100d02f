/*
 * Runs LocalAudioService.stopFile() on its own thread, so the thread that starts it does not wait
 * for the service to stop.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.LocalAudioService;

class CompletionThread extends Thread {
  
  final DeviceBridge outer;
  private final LocalAudioService task;

  CompletionThread(final DeviceBridge bridge, final LocalAudioService service) {
    super();
    this.outer = bridge;
    this.task = service;
  }

  @Override
  public void run() {
    task.stopFile();
  }
}
