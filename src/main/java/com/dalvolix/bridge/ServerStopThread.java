package com.dalvolix.bridge;

class ServerStopThread extends Thread {

  final LoadEventRunnable outer;

  ServerStopThread(LoadEventRunnable localClass) {
    super();
    this.outer = localClass;
  }

  @Override
  public void run() {
    outer.neuron.context.host.setActive(false);
  }
}
