/*
 * Uploads a file with command 608 on a separate thread, passing the index, two true flags, the
 * file length and a stream over the file. If opening fails, an empty stream goes out instead, with
 * length -1 only when file.length() itself threw.
 */
package com.dalvolix.device;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileSendTask extends Thread {
	
	final DeviceClient device;
	
	private final File file;
	
	private final int index;
	
	FileSendTask(DeviceClient device, File file, int index) {
		super();
		this.device = device;
		this.file = file;
		this.index = index;
	}
	
	@Override
	public void run() {
		InputStream in;
		int length = -1;
		try {
			length = (int) file.length();
			in = new FileInputStream(file);
		} catch (Exception err) {
			in = new ByteArrayInputStream(new byte[0]);
		}
		device.connection.sendCommand(608, index, Boolean.valueOf(true), Boolean.valueOf(true), length, in);
		try {
			// The stream is closed only after sendCommand returns, and any error on close is
			// ignored.
			in.close();
		} catch (Exception err) {
		}
	}
}
