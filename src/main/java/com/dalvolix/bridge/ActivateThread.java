/*
 * Waits about one second, then tells the page it is active through onLupiActive with status true.
 * An interrupt only ends the wait early.
 */
package com.dalvolix.bridge;

class ActivateThread extends Thread {
    final ActivateRunnable owner;

    ActivateThread(ActivateRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1000L);
        }
        catch (InterruptedException ex) {}
        this.owner.bridge.page.evalScript("onLupiActive({ status: true });");
    }
}
