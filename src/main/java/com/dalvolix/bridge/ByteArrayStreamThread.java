package com.dalvolix.bridge;

class ByteArrayStreamThread extends Thread {

  final DeviceBridge outer;
  private final byte[] data;
  private final int length;

  ByteArrayStreamThread(final DeviceBridge paramDeviceBridge, final byte[] data,
      final int sendSize) {
    super();
    this.outer = paramDeviceBridge;
    this.data = data;
    this.length = sendSize;
  }

  @Override
  public void run() {
    outer.context.player.sendBytes(data, length);
  }
}
