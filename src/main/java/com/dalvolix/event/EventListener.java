/*
 * Single-callback receiver for Event objects, registered through Session.addEventListener.
 */
package com.dalvolix.event;

public interface EventListener {
	public abstract void onEvent(Event event);
}
