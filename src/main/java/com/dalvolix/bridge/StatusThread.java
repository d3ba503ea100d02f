package com.dalvolix.bridge;

import com.dalvolix.event.EventFactory;

class StatusThread extends Thread {

	StatusThread(InitRunnable ir) {
		owner=ir;
	}
	
	@Override
	public void run() {

		switch (owner.bridge.host.getStatus()) {
		
		case 3:
			
			owner.bridge.sendEvent(
					EventFactory.create(owner.bridge.host)
				);
			
			break;
			
		default:
			owner.bridge.host.attach(false);
			break;
		}
	}
	
	final InitRunnable owner;
}
