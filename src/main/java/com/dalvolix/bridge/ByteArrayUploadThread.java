/*
 * Runs one player.sendBytes call for the given bytes and instruction id on its own thread, taken
 * from the bridge's context, so the thread that starts it is not held up.
 */
package com.dalvolix.bridge;

class ByteArrayUploadThread extends Thread {

  final DeviceBridge outer;
  private final byte[] data;
  private final int instructionId;

  ByteArrayUploadThread(final DeviceBridge bridge, final byte[] data,
      final int instructionId) {
    super();
    this.outer = bridge;
    this.data = data;
    this.instructionId = instructionId;
  }

  @Override
  public void run() {
    outer.context.player.sendBytes(data, instructionId);
  }
}
