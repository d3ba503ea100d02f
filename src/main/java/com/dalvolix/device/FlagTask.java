package com.dalvolix.device;

class FlagTask extends Thread {

	final DeviceClient device;

	private final int index;

	private final boolean flag;

	FlagTask(DeviceClient device, int index, boolean flag) {
		super();
		this.device = device;
		this.index = index;
		this.flag = flag;
	}

	@Override
	public void run() {
		// Unlike setGpio, which casts the index to a byte, this sends the full int.
		device.connection.sendCommand(503, index,
				Boolean.valueOf(flag));
	}
}
