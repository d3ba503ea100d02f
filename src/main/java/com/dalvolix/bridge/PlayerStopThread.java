/*
 * Marks the bridge's session inactive on its own thread; started after a version change loads the
 * default page.
 */
package com.dalvolix.bridge;

class PlayerStopThread extends Thread {
    final PlayerStopRunnable owner;

    PlayerStopThread(PlayerStopRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        this.owner.bridge.host.setActive(false);
    }
}
