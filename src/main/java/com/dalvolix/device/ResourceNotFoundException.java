/*
 * Checked StorageException that ResourceCache.open declares; it carries no message.
 */
package com.dalvolix.device;

public final class ResourceNotFoundException extends StorageException {
}
