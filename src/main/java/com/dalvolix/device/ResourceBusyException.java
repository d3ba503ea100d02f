/*
 * Checked StorageException that ResourceCache.open declares, with no message or fields.
 */
package com.dalvolix.device;

public final class ResourceBusyException extends StorageException {
}
