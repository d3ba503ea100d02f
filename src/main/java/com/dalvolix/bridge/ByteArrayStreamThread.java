/*
 * Sends a byte array with its instruction id through the bridge context's player on a separate
 * thread, so starting it returns at once and run makes one sendBytes call.
 */
package com.dalvolix.bridge;

class ByteArrayStreamThread extends Thread {

  final DeviceBridge outer;
  private final byte[] data;
  private final int instructionId;

  ByteArrayStreamThread(final DeviceBridge bridge, final byte[] data,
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
