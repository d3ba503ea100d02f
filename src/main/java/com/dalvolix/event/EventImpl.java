/*
 * Package-private Event holding its session, type and args; getArgs returns the stored array
 * itself, not a copy.
 */
package com.dalvolix.event;

class EventImpl implements Event {
	private final Object[] args;
	private final Session session;
	private final EventType type;

	EventImpl(Session session, EventType type, Object[] args) {
		this.session = session;
		this.type = type;
		this.args = args;
	}

	public Object getArgs() {
		return this.args;
	}

	public EventType getType() {
		return this.type;
	}
}
