/*
 * When run, starts an ActivateThread, so the page's delayed activation report runs off the
 * caller's thread.
 */
package com.dalvolix.bridge;

class ActivateRunnable implements Runnable {
    final JsBridge bridge;

    ActivateRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        new ActivateThread(this).start();
    }
}
