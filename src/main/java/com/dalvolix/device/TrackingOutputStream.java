/*
 * DeviceClient's fetch methods and the stream tasks write replies through this wrapper, and the
 * fetch methods then test firstByte for zero. Each write overload diverts the first byte into
 * first and forwards the rest, with written counting every byte seen.
 */
package com.dalvolix.device;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 * Keeps the first byte written (the response status) and passes the rest
 * through to the wrapped stream.
 */
class TrackingOutputStream extends FilterOutputStream {
	
	final DeviceClient device;
	
	private byte first;
	
	private long written;
	
	public TrackingOutputStream(DeviceClient device, OutputStream out) {
		super(out);
		this.device = device;
	}
	
	/**
	 * Returns the stored byte unsigned, from 0 to 255; before any write it is 0.
	 */
	public int firstByte() {
		return this.first & 0xFF;
	}
	
	@Override
	public void write(int oneByte) throws IOException {
		// The post-increment tests the count before raising it, so only the very first call stores
		// the byte.
		if (written++ > 0) {
			out.write(oneByte);
		} else {
			first = (byte) oneByte;
		}
	}
	
	@Override
	public void write(byte[] buffer) throws IOException {
		if (written > 0) {
			out.write(buffer);
			written += buffer.length;
		} else {
			first = buffer[0];
			out.write(buffer, 1, buffer.length - 1);
			written += buffer.length;
		}
	}
	
	@Override
	public void write(byte[] buffer, int offset, int count) throws IOException {
		if (written > 0) {
			out.write(buffer, offset, count);
			written += count;
		} else {
			first = buffer[offset];
			// For a first write of count 4 at offset 2, buffer[2] is kept and buffer[3] through
			// buffer[5] are forwarded.
			out.write(buffer, offset + 1, count - 1);
			written += count;			
		}
	}
}
