/*
 * Notified with a MediaPlayerHandle on state changes; added via Session.addStateListener.
 */
package com.dalvolix.event;

public interface StateListener {
    public void onStateChanged(MediaPlayerHandle player);
}
