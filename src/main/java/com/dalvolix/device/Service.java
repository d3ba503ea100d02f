/*
 * Base for every service: ServiceHost keys it by getType and calls close on shutdown.
 */
package com.dalvolix.device;

public interface Service {
    void close();

    ServiceType getType();
}
