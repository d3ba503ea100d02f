package com.dalvolix.event;

/**
 * Sessions are looked up and made current by their string id.
 */
public interface SessionManager {
	public Session getSession(String id);

	public void setCurrent(String id);

	public boolean isEmpty();

	public void clear();

	public void refresh();

	public void removeListener(ChangeListener listener);

	public void addListener(ChangeListener listener);

	/**
	 * Forgets the session whose description (its key) is given.
	 */
	public void removePairInfo(String description);
}
