/*
 * Event kinds a command can report; streaming is the only one.
 */
package com.dalvolix.core.command;

/**
 * Kinds of command events.
 */
public enum EventType {
	STREAMING
}
