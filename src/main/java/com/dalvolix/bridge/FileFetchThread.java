/*
 * Fetches a resource from the bridge context's player by name and index on a background thread. If
 * a file comes back, it is registered with the context's romManager under key. A null result
 * registers nothing and raises no event.
 */
package com.dalvolix.bridge;

import java.io.File;

class FileFetchThread extends Thread {

  final DeviceBridge outer;
  private final String name;
  private final int index;
  private final String key;

  FileFetchThread(final DeviceBridge bridge, final String name, final int index,
      final String key) {
    super();
    this.outer = bridge;
    this.name = name;
    this.index = index;
    this.key = key;
  }

  @Override
  public void run() {
    File resourceFile = outer.context.player.fetchRomOrFile(name, index);
    if (resourceFile != null) {
      outer.context.romManager.addFileOverride(key, resourceFile);
    }
  }
}
