/*
 * Two states telling a listener whether more events of a command follow.
 */
package com.dalvolix.core.command;

/**
 * ONGOING for progress, END for the one last event of a command.
 */
public enum EventState {
	ONGOING,
	END
}
