/*
 * Wraps input and output streams, either wrap may throw IOException, and reports a buffer size.
 */
package com.dalvolix.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamTransform {
	public int getBufferSize();

	public InputStream wrapInput(InputStream in) throws IOException;

	public OutputStream wrapOutput(OutputStream out) throws IOException;
}
