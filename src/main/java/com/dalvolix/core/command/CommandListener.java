/*
 * Callback interface through which a command reports typed events, each with a state.
 */
package com.dalvolix.core.command;

/**
 * Receives a command's events; args is laid out by the command for each type.
 */
public interface CommandListener {
	void onEvent(EventType type, EventState state, Object[] args);
}
