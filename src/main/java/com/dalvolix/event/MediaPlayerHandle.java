/*
 * MediaPlayer subtype with no extra members; Session.getPlayer returns this type.
 */
package com.dalvolix.event;

import com.dalvolix.device.MediaPlayer;

public interface MediaPlayerHandle extends MediaPlayer {
}
