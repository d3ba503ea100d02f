package com.dalvolix.service.error;

/**
 * Unchecked failure of an event handler.
 */
public class HandlerException extends RuntimeException {
}
