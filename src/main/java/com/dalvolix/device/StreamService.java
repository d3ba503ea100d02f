/*
 * Service that opens a StreamHandle for a key with a timeout and takes a limit.
 */
package com.dalvolix.device;

import java.io.IOException;

public interface StreamService extends Service {
    StreamHandle openStream(Object key, long timeout) throws IOException;

    void setLimit(long limit);
}
