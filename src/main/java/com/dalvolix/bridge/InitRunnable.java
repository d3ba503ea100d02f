/*
 * When run, starts a StatusThread for the bridge, off the caller's thread.
 */
package com.dalvolix.bridge;

class InitRunnable implements Runnable {
    final JsBridge bridge;

    InitRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        new StatusThread(this).start();
    }
}
