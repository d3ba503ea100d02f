package com.dalvolix.event;

/**
 * A session exposes its player as a MediaPlayerHandle, and state listeners are handed that same
 * handle type.
 */
public interface Session {
	public String getId();

	public void sendEvent(EventListener listener);

	public boolean updateState(boolean ready);

	public String getTitle();

	public String getDescription();

	public int getCount();

	public Object getState();

	public Object getData();

	public boolean accept(Object data);

	public boolean setActive(boolean active);

	public MediaPlayerHandle getPlayer();

	public boolean dispatch(EventListener listener);

	public void reset();

	public void setName(String name);

	public void addStateListener(StateListener listener);
}
