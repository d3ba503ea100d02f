/*
 * Marker subtype of Session that adds no members.
 */
package com.dalvolix.event;

public interface ExtendedSession extends Session {
}
