/*
 * Success or failure notice that also names the Session it belongs to.
 */
package com.dalvolix.event;

public interface Callback {
    public void onFailure();

    public void onSuccess();

    public Session getSession();
}
