/*
 * Maps a request path to a local file, either directly or within a cache.
 */
package com.dalvolix.bridge;

import java.io.File;

public interface FileResolver {
    
    File findFile(String path);
    
    File findCacheFile(String pathInCache);
}
