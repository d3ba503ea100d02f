/*
 * Appending to a stream the caller passes lets several ranges collect into one buffer.
 */
package com.dalvolix.streaming;

import java.io.ByteArrayOutputStream;

/**
 * Appends length input bytes from offset to out; false when they cannot be read.
 */
public interface UserBytesSource {
    boolean getUserBytes(int offset, int length, ByteArrayOutputStream out);
}
