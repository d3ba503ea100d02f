/*
 * Receives only the tag and the text; Logger drops the priority on this path.
 */
package com.dalvolix.util;

/**
 * Receives the lines Logger writes while it is enabled.
 */
public interface LogListener {
	void log(String tag, String message);
}
