/*
 * Audio service with separate File and InputStream playback, each with its own stop, plus stopAll.
 */
package com.dalvolix.device;

import java.io.File;
import java.io.InputStream;

public interface LocalAudioService extends Service {
    int getStreamPosition();

    boolean isStreaming();

    void stopStream();

    void playFile(File file, int mode);

    void playStream(InputStream inputStream);

    void stopFile();

    void stopAll();
}
