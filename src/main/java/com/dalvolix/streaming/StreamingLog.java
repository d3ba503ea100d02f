/*
 * One tag shared by both pipe threads, so their lines group together in the log.
 */
package com.dalvolix.streaming;

/**
 * Log tag of the streaming classes.
 */
public class StreamingLog {
    public static final String TAG = "Streaming";
}
