package com.dalvolix.bridge;

class LoadEventRunnable
	implements Runnable {
	
	LoadEventRunnable(DeviceBridge dn) {
		neuron=dn;
	}
	
	@Override
	public void run() {
		
		new ServerStopThread(this).start();
	}
	
	final DeviceBridge neuron;
}
