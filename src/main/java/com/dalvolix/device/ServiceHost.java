/*
 * Process-wide registry of services keyed by ServiceType, with one current host held in a static
 * field. Building any subclass instance shuts down the previous host first and takes its place,
 * and every map access locks the map.
 */
package com.dalvolix.device;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class ServiceHost {
    private static ServiceHost instance = null;
    private Map services = new HashMap();

    protected ServiceHost() {
        synchronized (ServiceHost.class) {
            if (instance != null) {
                // The old host's services are each closed and its map emptied before it is
                // replaced.
                instance.shutdown();
                instance = null;
            }
            instance = this;
        }
    }

    public static ServiceHost getInstance() {
        return instance;
    }

    public final Service getService(ServiceType type) {
        synchronized (this.services) {
            return (Service) this.services.get(type);
        }
    }

    public final void shutdown() {
        synchronized (this.services) {
            Iterator i = this.services.values().iterator();
            while (i.hasNext()) {
                ((Service) i.next()).close();
            }
            this.services.clear();
        }
    }

    public final Service register(Service service) {
        synchronized (this.services) {
            // Returns the service it displaced for that type, or null; the displaced one is not
            // closed.
            return (Service) this.services.put(service.getType(), service);
        }
    }
}
