/*
 * Carries out record, playback, upload, streaming and vibration requests. With nativeMode set,
 * requests are forwarded to the session's player. Otherwise they start worker threads or call the
 * local audio, record and vibration services directly. Recorded and saved files are kept by slot
 * number in a map guarded by its own lock, which the worker threads share through putFile, getFile
 * and getCurrentIndex. The last slot written becomes the current index, which PlayRecordTask uses
 * for index 0.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.BufferService;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.Session;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PlaybackController {
    static String tag = PlaybackController.class.getSimpleName();
    /**
     * Slot number to file; every access synchronizes on this map, and replaced or removed files
     * are deleted from disk.
     */
    private Map files;
    /**
     * Slot last written by putFile, 0 until then; getCurrentIndex moves it when that slot is
     * empty.
     */
    private int currentIndex;
    final JsBridge bridge;
    final Session host;

    // When set, every request is delegated to the session's player instead of the local services
    private final boolean nativeMode;

    PlaybackController(JsBridge bridge, Session host, boolean nativeMode) {
        this.defaultFormat = 0;
        this.files = new HashMap();
        this.currentIndex = 0;
        this.bridge = bridge;
        this.host = host;
        this.nativeMode = nativeMode;
    }

    /**
     * Storing into an occupied slot deletes the old file from disk, and the new slot becomes
     * current.
     */
    void putFile(int index, File file) {
        synchronized (this.files) {
            File old = (File)this.files.put(index, file);
            if (old != null && old.exists()) {
                old.delete();
            }
            this.currentIndex = index;
        }
    }

    final File getFile(int index) {
        synchronized (this.files) {
            return (File)this.files.get(index);
        }
    }

    /**
     * Deletes the slot's file from disk. Returns true only if the slot held a file.
     */
    private boolean removeFile(int index) {
        synchronized (this.files) {
            File old = (File)this.files.remove(index);
            if (old != null) {
                old.delete();
            }
            return old != null;
        }
    }

    /**
     * When the current slot is empty but others exist, switches to the first key the HashMap
     * yields, whose order is not defined. Example: slots {3} with current 5 returns 3. With no
     * files, returns the current index unchanged.
     */
    final int getCurrentIndex() {
        synchronized (this.files) {
            if (this.files.get(this.currentIndex) == null && this.files.keySet().iterator().hasNext()) {
                this.currentIndex = (int)this.files.keySet().iterator().next();
            }
            return this.currentIndex;
        }
    }

    public void stopRecording() {
        if (this.nativeMode) {
            this.host.getPlayer().stopRecording();
        } else {
            final ServiceHost serviceHost = ServiceHost.getInstance();
            if (serviceHost != null) {
                final ExportService export = (ExportService)serviceHost.getService(ServiceType.RECORD_SERVICE);
                if (export != null) {
                    export.stop();
                }
            }
        }
    }

    public void deleteRecord(int index) {
        if (this.nativeMode) {
            this.host.getPlayer().deleteRecord(index);
        } else {
            this.removeFile(index);
        }
    }

    public void startRecord(int index, int id) {
        if (this.nativeMode) {
            this.host.getPlayer().startRecord(index, id);
        } else {
            new RecordTask(this, index, id).start();
        }
    }

    /**
     * UploadRecordTask takes the format before the callback id, so the last two arguments swap
     * places here.
     */
    public void uploadRecord(int index, int callback, int type) {
        if (this.nativeMode) {
            this.host.getPlayer().uploadRecord(index, callback, type);
        } else {
            new UploadRecordTask(this, index, type, callback).start();
        }
    }

    public void vibrate(int time, String pulse) {
        if (this.nativeMode) {
            this.host.getPlayer().vibrate(time, pulse);
        } else {
            // The pattern arrives as a comma-separated list of durations
            String[] patterns = pulse.split(",");
            // Example: "100, 200" becomes {100, 200}; a non-number entry throws, is caught, and
            // nothing vibrates.
            if (patterns != null && patterns.length > 0) {
                try {
                    final long[] durations = new long[patterns.length];
                    for (int i = 0; i < patterns.length; ++i) {
                        durations[i] = Integer.parseInt(patterns[i].trim());
                    }
                    final ServiceHost serviceHost = ServiceHost.getInstance();
                    if (serviceHost != null) {
                        final BufferService vibrator = (BufferService)serviceHost.getService(ServiceType.VIBRATION_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(durations, time);
                        }
                    }
                }
                catch (Exception ex) {}
            }
        }
    }

    public void playRecord(int index, boolean loop) {
        if (this.nativeMode) {
            this.host.getPlayer().playRecord(index, loop);
        } else {
            new PlayRecordTask(this, index, loop).start();
        }
    }

    public void stopPlayback() {
        if (this.nativeMode) {
            this.host.getPlayer().stopPlayback();
        } else {
            final ServiceHost serviceHost = ServiceHost.getInstance();
            if (serviceHost != null) {
                final LocalAudioService player = (LocalAudioService)serviceHost.getService(ServiceType.LOCALAUDIO_SERVICE);
                if (player != null) {
                    player.stopStream();
                }
            }
            // Even in local mode, the session's player is told to stop streaming after the local
            // stream stops.
            this.host.getPlayer().stopStreaming();
        }
    }

    public void saveRecord(int index, int id) {
        if (this.nativeMode) {
            this.host.getPlayer().saveRecord(index, id);
        } else {
            new SaveRecordTask(this, index, id).start();
        }
    }

    public void stopVibrate() {
        if (this.nativeMode) {
            this.host.getPlayer().stopVibrate();
        } else {
            final ServiceHost serviceHost = ServiceHost.getInstance();
            if (serviceHost != null) {
                final BufferService vibrator = (BufferService)serviceHost.getService(ServiceType.VIBRATION_SERVICE);
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }
        }
    }

    /**
     * Only ever 0; uploadDefault passes it as the conversion format.
     */
    private int defaultFormat;

    public void uploadDefault(int index, int callback) {
        this.uploadRecord(index, callback, this.defaultFormat);
    }

    /**
     * The two values become the task's index and count, which it forwards to the player's
     * streamUserFile.
     */
    public void streamUserFile(int callback, int option) {
        if (this.nativeMode) {
            this.host.getPlayer().streamUserFile(callback, option);
        } else {
            new PlayUserFileStreamTask(this, callback, option).start();
        }
    }

    /**
     * As above, the values become PlayRomFileStreamTask's index and count.
     */
    public void streamRomFile(int callback, int option) {
        if (this.nativeMode) {
            this.host.getPlayer().streamRomFile(callback, option);
        } else {
            new PlayRomFileStreamTask(this, callback, option).start();
        }
    }

    /**
     * The values become PlayStreamTask's index and count, forwarded to the player's playStream.
     */
    public void playStream(int callback, int option) {
        if (this.nativeMode) {
            this.host.getPlayer().playStream(callback, option);
        } else {
            new PlayStreamTask(this, callback, option).start();
        }
    }
}
