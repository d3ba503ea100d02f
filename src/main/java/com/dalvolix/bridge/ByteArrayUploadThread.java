package com.dalvolix.bridge;

class ByteArrayUploadThread extends Thread {

  final DeviceBridge outer;
  private final byte[] data;
  private final int length;

  ByteArrayUploadThread(final DeviceBridge paramDeviceBridge, final byte[] data,
      final int length) {
    super();
    this.outer = paramDeviceBridge;
    this.data = data;
    this.length = length;
  }

  @Override
  public void run() {
    outer.context.player.sendBytes(data, length);
  }
}
