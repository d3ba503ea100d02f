/*
 * Kinds of Event; EventFactory has one builder per constant, fixing each one's args layout.
 */
package com.dalvolix.event;

public enum EventType {
    ACTIVE,
    INACTIVE,
    BUTTON,
    COUNTER,
    IMPORT,
    RECORD,
    PROGRESS,
    PROGRESS_END,
    STREAMING,
    STREAMING_END,
    VERCHANGED,
    UNAUTHORIZED,
    DISPOSED
}
