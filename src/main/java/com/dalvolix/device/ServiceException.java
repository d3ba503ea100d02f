/*
 * Final checked exception with no message or fields of its own.
 */
package com.dalvolix.device;

public final class ServiceException extends Exception {
}
