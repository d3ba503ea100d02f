/*
 * Open stream pair with input, output, a liveness check and close.
 */
package com.dalvolix.device;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamHandle {
    void close();

    InputStream getInput();

    OutputStream getOutput();

    boolean isOpen();
}
