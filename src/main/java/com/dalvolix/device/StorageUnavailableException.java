/*
 * Thrown by StorageManager.init when no host or no native service is registered.
 */
package com.dalvolix.device;

public class StorageUnavailableException extends Exception {
}
