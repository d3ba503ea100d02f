/*
 * Immutable name, extension, path and folder record built by ResourceCache.createHandle;
 * withExtension returns a copy with only the extension changed.
 */
package com.dalvolix.device;

public final class ResourceHandle {
	public final String folder;
	public final String name;
	public final String path;
	public final String extension;

	ResourceHandle(String name, String ext, String path, String folder) {
		this.path = path;
		this.folder = folder;
		this.name = name;
		this.extension = ext;
	}

	public ResourceHandle withExtension(String extension) {
		return new ResourceHandle(this.name, extension, this.path, this.folder);
	}
}
