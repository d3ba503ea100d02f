/*
 * Runs after the default page loads by starting a ServerStopThread that is given this runnable.
 */
package com.dalvolix.bridge;

class LoadEventRunnable
	implements Runnable {
	
	LoadEventRunnable(DeviceBridge bridge) {
		this.bridge=bridge;
	}
	
	@Override
	public void run() {
		
		new ServerStopThread(this).start();
	}
	
	final DeviceBridge bridge;
}
