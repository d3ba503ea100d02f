/*
 * Sends command 617 when name equals "rom", ignoring case, and 618 for any other name, each with
 * the index and value, on a separate thread.
 */
package com.dalvolix.device;

class NamedValueTask extends Thread {

	final DeviceClient device;

	private final String name;

	private final int index;

	private final int value;

	NamedValueTask(DeviceClient device, String name, int index, int value) {
		super();
		this.device = device;
		this.name = name;
		this.index = index;
		this.value = value;
	}

	@Override
	public void run() {
		if (name.equalsIgnoreCase("rom")) {
			device.connection.sendCommand(617,
					index, value);
		} else {
			device.connection.sendCommand(
					618, index, value);
		}
	}
}
