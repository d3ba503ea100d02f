/*
 * Abstract base whose subclasses share an immutable priority and flags pair set by the
 * constructor.
 */
package com.dalvolix.core.command;

/**
 * Base of a command: its priority and flags are fixed when it is made.
 */
public abstract class Command {
	protected final int priority;
	protected final int flags;

	protected Command(int priority, int flags) {
		this.priority = priority;
		this.flags = flags;
	}
}
