/*
 * When run, starts a PlayerStopThread, which marks the bridge's session inactive.
 */
package com.dalvolix.bridge;

class PlayerStopRunnable implements Runnable {
    final JsBridge bridge;

    PlayerStopRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        new PlayerStopThread(this).start();
    }
}
