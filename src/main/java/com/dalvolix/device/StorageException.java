package com.dalvolix.device;

/**
 * Checked base for the busy and not-found storage failures; only subclasses can be built.
 */
public abstract class StorageException extends Exception {
	protected StorageException() {
	}
}
