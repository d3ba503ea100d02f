/*
 * A device session: id, title, description, status and images, active and ready flags, a
 * MediaPlayerHandle, and registration for event and state listeners.
 */
package com.dalvolix.event;

public interface Session {
	public String getId();

	public void removeEventListener(EventListener listener);

	public boolean updateState(boolean ready);

	public String getTitle();

	public String getDescription();

	public int getStatus();

	public Object getThumbnail();

	public Object getImage();

	public boolean setImage(Object data);

	public boolean setActive(boolean active);

	public MediaPlayerHandle getPlayer();

	public boolean addEventListener(EventListener listener);

	public void reset();

	public void setName(String name);

	public void addStateListener(StateListener listener);
}
