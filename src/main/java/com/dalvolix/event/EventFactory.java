/*
 * Static builders for every EventType, each wrapping a session, the type and a boxed argument
 * array in an EventImpl. The argument order per type is fixed here, so listeners reading getArgs
 * by position must match it.
 */
package com.dalvolix.event;

public class EventFactory {
	/**
	 * No arguments are passed, so varargs supplies an empty array and getArgs returns Object[0].
	 */
	public static Event active(Session session) {
		return create(session, EventType.ACTIVE);
	}

	/**
	 * Varargs takes each caller's explicit Object[] as is, not wrapped in another array.
	 */
	private static Event create(Session session, EventType type, Object... args) {
		return new EventImpl(session, type, args);
	}

	/**
	 * The int is autoboxed, so args[0] is an Integer.
	 */
	public static Event button(Session session, int type) {
		return create(session, EventType.BUTTON, new Object[] { type });
	}

	public static Event counter(Session session, int counter) {
		return create(session, EventType.COUNTER, new Object[] { counter });
	}

	public static Event disposed(Session session) {
		return create(session, EventType.DISPOSED);
	}

	public static Event import_(Session session, boolean complete) {
		return create(session, EventType.IMPORT, new Object[] { complete });
	}

	public static Event inactive(Session session) {
		return create(session, EventType.INACTIVE);
	}

	/**
	 * For example, progress(s, 3, 10, "copy") yields args {3, 10, "copy"}, with 3 and 10 as
	 * Integers.
	 */
	public static Event progress(Session session, int pos, int range,
			String label) {
		return create(session, EventType.PROGRESS, new Object[] { pos, range,
				label });
	}

	public static Event progressEnd(Session session, boolean success, int pos,
			int range, String label) {
		// The success flag comes first, then the same pos, range and label as PROGRESS.
		return create(session, EventType.PROGRESS_END, new Object[] { success,
				pos, range, label });
	}

	public static Event record(Session session, boolean enabled) {
		return create(session, EventType.RECORD, new Object[] { enabled });
	}

	/**
	 * For example, streaming(s, 100, 40, 30, 0) gives args {100, 40, 30, 0}.
	 */
	public static Event streaming(Session session, int total, int supply, int consume,
			int error) {
		return create(
				session,
				EventType.STREAMING,
				new Object[] { total, supply, consume, error });
	}

	public static Event streamingEnd(Session session, boolean success,
			int total, int supply, int consume, int error) {
		// The success flag comes first, then total, supply, consume and error in STREAMING order.
		return create(session, EventType.STREAMING_END, new Object[] { success,
				total, supply, consume, error });
	}

	public static Event unauthorized(Session session) {
		return create(session, EventType.UNAUTHORIZED);
	}

	/**
	 * Passes an explicit empty array, which gives the same args as the no-argument builders.
	 */
	public static Event verChanged(Session session) {
		return create(session, EventType.VERCHANGED, new Object[0]);
	}
}
