/*
 * Sends a file's contents with command 509 on a separate thread, tagged setLocalString, as
 * BytesTask does for in-memory bytes. If the file cannot be opened, an empty stream is sent, with
 * length -1 when the length could not be read.
 */
package com.dalvolix.device;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class FileStorageTask extends Thread {
	
	final DeviceClient device;
	
	private final File file;
	
	private final int index;
	
	FileStorageTask(DeviceClient device, File file, int index) {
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
		device.connection.sendCommand("setLocalString", 509,
				index, length, in);
		try {
			in.close();
		} catch (Exception err) {
		}
	}
}
