package com.dalvolix.service.error;

/**
 * Unchecked failure of an audio player.
 */
public class PlayerException extends RuntimeException {
}
