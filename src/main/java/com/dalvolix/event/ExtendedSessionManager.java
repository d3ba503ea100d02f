/*
 * Marker subtype of SessionManager that adds no members.
 */
package com.dalvolix.event;

public interface ExtendedSessionManager extends SessionManager {
}
