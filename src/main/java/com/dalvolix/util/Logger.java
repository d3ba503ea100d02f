/*
 * Every public method goes through write with a priority: log and debug both use DEBUG, and the
 * Throwable forms send the stack trace as text. The listener and the flag are separate static
 * fields, so enabling logging before a listener is set still writes to android.util.Log.
 */
package com.dalvolix.util;

import android.util.Log;

/**
 * Static log front: while enabled, every line goes to the LogListener set with setOutput,
 * otherwise to android.util.Log at the level of the call.
 */
public class Logger {
	private static LogListener output;
	private static boolean enabled;

	public static void setOutput(LogListener listener) {
		output = listener;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void log(String tag, Throwable t) {
		write(Log.DEBUG, tag, Log.getStackTraceString(t));
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void error(String tag, Throwable t) {
		write(Log.ERROR, tag, Log.getStackTraceString(t));
	}

	public static void logError(String tag, Throwable t) {
		error(tag, t);
	}

	private static void write(int priority, String tag, String msg) {
		// Read once into a local, so the null check and the call see the same listener even if
		// setOutput runs in between.
		LogListener listener = output;
		if (enabled && listener != null) {
			listener.log(tag, msg);
		} else {
			Log.println(priority, tag, msg);
		}
	}
}
