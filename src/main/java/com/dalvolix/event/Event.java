/*
 * Read-only event: an EventType and an args object, built by EventFactory.
 */
package com.dalvolix.event;

public interface Event {
	public EventType getType();

	public Object getArgs();
}
