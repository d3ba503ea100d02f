/*
 * Cached entry with a string key, a handle-matching test and a pinned flag.
 */
package com.dalvolix.device;

public interface ResourceItem {
	public String getKey();

	public boolean matches(ResourceHandle handle);

	public void setPinned(boolean pinned);
}
