/*
 * Checks the host's session status on its own thread; an ACTIVE status raises an active event on
 * the bridge, and any other status marks the host inactive.
 */
package com.dalvolix.bridge;

import com.dalvolix.event.EventFactory;
import com.dalvolix.libandroid.service.DeviceSession;

class StatusThread extends Thread {

	StatusThread(InitRunnable ir) {
		owner=ir;
	}
	
	@Override
	public void run() {

		switch (owner.bridge.host.getStatus()) {
		
		case DeviceSession.ACTIVE:
			
			owner.bridge.onEvent(
					EventFactory.active(owner.bridge.host)
				);
			
			break;
			
		default:
			owner.bridge.host.setActive(false);
			break;
		}
	}
	
	final InitRunnable owner;
}
