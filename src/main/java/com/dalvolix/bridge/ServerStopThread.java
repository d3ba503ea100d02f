/*
 * Calls setActive(false) on the bridge context's host on its own thread, so the thread that starts
 * it returns at once.
 */
package com.dalvolix.bridge;

class ServerStopThread extends Thread {

  final LoadEventRunnable outer;

  ServerStopThread(LoadEventRunnable runnable) {
    super();
    this.outer = runnable;
  }

  @Override
  public void run() {
    outer.bridge.context.host.setActive(false);
  }
}
