/*
 * Connects a session's events to a script page. As the session's event listener, it turns each
 * event into a call of a page function such as onLupiButton or onLupiProgress. It picks which page
 * to load from a ROM archive served by a local HTTP server. The state field decides each reaction:
 * REACHABLE pages get event calls, MANAGED means the default or root page is shown, and DISPOSED
 * makes later activity events detach from the session. It owns a PlaybackController whose record
 * and save tasks report back by calling onEvent directly, while polling and dispose are
 * synchronized on the bridge.
 */
package com.dalvolix.bridge;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.LocalAudioService;
import com.dalvolix.device.ExportService;
import com.dalvolix.device.ServiceType;
import com.dalvolix.event.Event;
import com.dalvolix.event.EventListener;
import com.dalvolix.event.MediaPlayerHandle;
import com.dalvolix.event.Session;
import com.dalvolix.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public final class JsBridge implements EventListener {
    /**
     * Simple class name, used as the log tag.
     */
    final String tag;
    /**
     * Starts as MANAGED and becomes REACHABLE once a ROM page is chosen; it is set to DISPOSED
     * only in dispose.
     */
    private ObjectState state;
    /**
     * Created with pollTask in startPolling and cleared with it in stopPolling; a null pollTask
     * means no polling is running.
     */
    private Timer timer;
    private PeriodTimerTask pollTask;
    /**
     * Delay before the first poll and the period between polls, in milliseconds; 500 by default.
     */
    long pollInterval;
    Map values;
    /**
     * Session whose events arrive in onEvent; set to null when an activity event arrives after
     * dispose.
     */
    Session host;
    ScriptBridge page;
    private DeviceBridge api;
    MediaPlayerHandle player;
    /**
     * Serves the ROM archive locally and supplies the page URLs; dispose stops it and sets it to
     * null.
     */
    LocalHttpServer romManager;
    /**
     * Computed once at construction; loaded on a version change, or at init when no ROM is
     * available.
     */
    final String defaultRomPath;
    /**
     * Page URL loaded when the session goes inactive while MANAGED.
     */
    private final String rootPath;
    PlaybackController playback;

    public JsBridge(ScriptBridge bridge, FileResolver resolver, Session session) {
        this.tag = this.getClass().getSimpleName();
        this.state = ObjectState.MANAGED;
        this.timer = null;
        this.pollTask = null;
        this.pollInterval = 500L;
        this.values = new HashMap();
        this.host = session;
        this.host.addEventListener(this);
        this.page = bridge;
        // Must be built before the two page URLs below, which are read from it.
        this.romManager = new LocalHttpServer(resolver);
        this.api = new DeviceBridge(this);
        this.player = this.host.getPlayer();
        this.defaultRomPath = this.getDefaultRomPath();
        this.rootPath = this.getRootPath();
        // nativeMode is true, so PlaybackController forwards its requests to the session's player.
        this.playback = new PlaybackController(this, this.host, true);
    }

    /**
     * Treats the event's args as an Object array; a short array or a wrong cast throws, and every
     * caller catches that and drops the event.
     */
    private Object getEventArg(final Event event, final int number) {
        return ((Object[])event.getArgs())[number];
    }

    /**
     * Evaluates the page callback on a fresh CallbackThread, so the caller does not wait for the
     * script.
     */
    void dispatchCallback(final String callback, final Object value) {
        new CallbackThread(this, callback, value).start();
    }

    /**
     * Example: "0a1F" gives {10, 31}; "abc" (odd length) or "zz" (non-hex) gives null.
     */
    byte[] hexToBytes(String hexString) {
        return decodeHex(hexString.toCharArray());
    }

    // Returns null for an odd length or a non-hex character
    private byte[] decodeHex(final char[] data) {
        if (data.length % 2 == 0) {
            final int n = data.length / 2;
            final byte[] out = new byte[n];
            for (int i = 0; i < n; ++i) {
                final int high = Character.digit(data[i * 2], 16);
                final int low = Character.digit(data[i * 2 + 1], 16);
                if (high < 0 || low < 0) {
                    return null;
                }
                int value = high << 4 | low;
                // Two digits form one byte, high digit first: "ff" gives 15 << 4 | 15 = 255,
                // shifted to -1 to fit the signed byte range.
                if (value > 127) {
                    value -= 256;
                }
                out[i] = (byte)value;
            }
            return out;
        }
        return null;
    }

    public DeviceApi getApi() {
        return this.api;
    }

    /**
     * Runs on whichever thread delivers the event, including the record and save worker threads; a
     * bad argument is swallowed, so one malformed event does not break later ones.
     */
    @Override
    public void onEvent(final Event event) {
        switch (event.getType()) {
            case ACTIVE: {
                Logger.log(this.tag, "login");
                switch (this.state) {
                    // A ROM page is already up, so only its activity handler is told.
                    case REACHABLE: {
                        this.page.evalScript("onLupiActive({ status: true });");
                        break;
                    }
                    case MANAGED: {
                        // On success getRomPath runs a second time for the URL, which fetches and
                        // loads the archive again. Without a ROM, the session state is updated to
                        // false and the page stays.
                        if (this.getRomPath() != null) {
                            this.state = ObjectState.REACHABLE;
                            // ActivateRunnable later starts a thread that reports status true to
                            // the newly loaded page after about a second.
                            this.page.loadPage(this.getRomPath(), new ActivateRunnable(this));
                            break;
                        }
                        this.host.updateState(false);
                        break;
                    }
                    // After dispose, an activity event detaches the bridge from the session and
                    // drops the reference.
                    case DISPOSED: {
                        this.host.updateState(false);
                        this.host.removeEventListener(this);
                        this.host = null;
                        break;
                    }
                }
                break;
            }
            case INACTIVE: {
                Logger.log(this.tag, "logout");
                switch (this.state) {
                    case REACHABLE: {
                        this.page.evalScript("onLupiActive({ status: false });");
                        break;
                    }
                    // With no ROM page shown, logout reloads the root page with no follow-up
                    // action.
                    case MANAGED: {
                        this.page.loadPage(this.rootPath, null);
                        break;
                    }
                    case DISPOSED: {
                        this.host.updateState(false);
                        this.host.removeEventListener(this);
                        this.host = null;
                        break;
                    }
                }
                break;
            }
            case BUTTON: {
                // Device events reach the page only while a ROM page is up; otherwise they are
                // dropped.
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                try {
                    // Example: argument 3 yields onLupiButton({ value: 3 }); a non-Integer
                    // argument throws and the event is dropped.
                    final int number = (int)this.getEventArg(event, 0);
                    this.page.evalScript("onLupiButton({ value: " + number + " });");
                }
                catch (Exception ex) {}
                break;
            }
            case COUNTER: {
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                try {
                    final int number = (int)this.getEventArg(event, 0);
                    this.page.evalScript("onLupiCounter({ value: " + number + " });");
                }
                catch (Exception ex) {}
                break;
            }
            case IMPORT: {
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                Logger.log(this.tag, "ImportEvent: ");
                // Defaults to false, so the page still gets a completion call with status false
                // when the argument is missing or not a Boolean.
                boolean isSuccess = false;
                try {
                    isSuccess = (boolean)this.getEventArg(event, 0);
                }
                catch (Exception ex) {}
                finally {
                    this.page.evalScript("onLupiImportCompleted({ status: " + isSuccess + " });");
                }
                break;
            }
            case RECORD: {
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                Logger.log(this.tag, "RecordEvent: ");
                boolean isSuccess = false;
                try {
                    isSuccess = (boolean)this.getEventArg(event, 0);
                }
                catch (Exception ex) {}
                finally {
                    this.page.evalScript("onLupiRecordCompleted({ status: " + isSuccess + " });");
                }
                break;
            }
            case PROGRESS: {
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                try {
                    // Example: 2, 5 and "sync" give onLupiProgress({ processed:2, total:5, tag:
                    // 'sync' }).
                    final int processed = (int)this.getEventArg(event, 0);
                    final int total = (int)this.getEventArg(event, 1);
                    final String tag = (String)this.getEventArg(event, 2);
                    Logger.log(this.tag, "progress: " + processed + "/" + total);
                    this.page.evalScript("onLupiProgress({ processed:" + processed + ", total:" + total + ", tag: '" + tag + "' });");
                }
                catch (Exception ex) {}
                break;
            }
            case PROGRESS_END: {
                if (this.state == ObjectState.REACHABLE) {
                    try {
                        final boolean status = (boolean)this.getEventArg(event, 0);
                        final int processed = (int)this.getEventArg(event, 1);
                        final int total = (int)this.getEventArg(event, 2);
                        final String tag = (String)this.getEventArg(event, 3);
                        Logger.log(this.tag, "Progress completed: " + processed + "/" + total);
                        this.page.evalScript("onLupiProgressCompleted({ status: " + status + ", tag: '" + tag + "' });");
                        // Leaving here skips the fallback below; processed and total are only
                        // logged, not sent.
                        break;
                    }
                    catch (Exception ex) {}
                }
                // Reached when the arguments are unusable or the page is not reachable
                this.page.evalScript("onLupiProgressCompleted({ status: false, tag: 'exception' });");
                break;
            }
            case STREAMING: {
                if (this.state != ObjectState.REACHABLE) {
                    break;
                }
                try {
                    // Argument order is total, supply, consume, error; the log shows consume over
                    // total.
                    final int total = (int)this.getEventArg(event, 0);
                    final int supply = (int)this.getEventArg(event, 1);
                    final int consume = (int)this.getEventArg(event, 2);
                    final int error = (int)this.getEventArg(event, 3);
                    Logger.log(this.tag, "streaming: " + consume + "/" + total);
                    this.page.evalScript("onLupiStreaming({ supply:" + supply + ", consume:" + consume + ", total:" + total + ", error:" + error + "});");
                }
                catch (Exception ex) {}
                break;
            }
            case STREAMING_END: {
                if (this.state == ObjectState.REACHABLE) {
                    try {
                        final boolean status = (boolean)this.getEventArg(event, 0);
                        // Indexes 1 to 4 are total, supply, consume and error, in STREAMING order.
                        final int total = (int)this.getEventArg(event, 1);
                        final int supply = (int)this.getEventArg(event, 2);
                        final int consume = (int)this.getEventArg(event, 3);
                        final int error = (int)this.getEventArg(event, 4);
                        Logger.log(this.tag, "Streaming completed: " + consume + "/" + total);
                        this.page.evalScript("onLupiStreamingCompleted({ status:" + status + ", supply:" + supply + ", consume:" + consume + ", total:" + total + ", error:" + error + "});");
                        break;
                    }
                    catch (Exception ex) {}
                }
                // Reached when the arguments are unusable or the page is not reachable
                this.page.evalScript("onLupiStreamingCompleted({ status: false, supply: -1, consume: -1, total: -1, error: -1});");
                break;
            }
            case VERCHANGED: {
                // Goes back to MANAGED regardless of the current state, loads the default page,
                // and through PlayerStopRunnable marks the session inactive on a separate thread.
                this.state = ObjectState.MANAGED;
                this.page.loadPage(this.defaultRomPath, new PlayerStopRunnable(this));
                break;
            }
            // The page is shut down only if dispose has not already run.
            case DISPOSED: {
                if (this.state != ObjectState.DISPOSED) {
                    this.page.shutdown();
                    break;
                }
                break;
            }
        }
    }

    public String getRomPath() {
        // No file, or an archive the server cannot load, yields null, which callers treat as no
        // ROM available.
        final File file = this.player.fetchRomOrFile("rom", 1);
        if (file != null && this.romManager.loadArchive(file)) {
            return this.romManager.getIndexUrl();
        }
        return null;
    }

    public String getDefaultRomPath() {
        return this.romManager.getSysloadUrl();
    }

    public String getRootPath() {
        return this.romManager.getSysreloadUrl();
    }

    /**
     * Sets state to match the chosen page before loading it: REACHABLE for the ROM page, MANAGED
     * for the default page. InitRunnable is passed along with either URL.
     */
    public void initRom() {
        String url = this.getRomPath();
        if (url != null) {
            this.state = ObjectState.REACHABLE;
        }
        else {
            this.state = ObjectState.MANAGED;
            url = this.defaultRomPath;
        }
        this.page.loadPage(url, new InitRunnable(this));
    }

    /**
     * DISPOSED is set first, so startPolling can no longer restart the timer and a later DISPOSED
     * event skips the page shutdown. Then polling stops, the bridge detaches, the local server
     * stops, and local audio and recording are halted.
     */
    public synchronized void dispose() {
        this.state = ObjectState.DISPOSED;
        this.stopPolling();
        this.host.removeEventListener(this);
        this.host.updateState(false);
        // The null check lets a repeated dispose skip the server that was already stopped.
        if (this.romManager != null) {
            this.romManager.stop();
            this.romManager = null;
        }
        final ServiceHost serviceHost = ServiceHost.getInstance();
        if (serviceHost != null) {
            final LocalAudioService player = (LocalAudioService)serviceHost.getService(ServiceType.LOCALAUDIO_SERVICE);
            if (player != null) {
                Logger.log(this.tag, "stop play loacl audio");
                player.stopAll();
                player.stopStream();
            }
        }
        if (serviceHost != null) {
            final ExportService export = (ExportService)serviceHost.getService(ServiceType.RECORD_SERVICE);
            if (export != null) {
                export.stop();
            }
        }
    }

    protected synchronized void startPolling() {
        // Skips when disposed or already polling, so repeated calls never stack timers.
        if (this.state != ObjectState.DISPOSED && this.pollTask == null) {
            // A fresh Timer is needed on each start, since stopPolling cancels the old one and a
            // cancelled Timer cannot schedule again.
            this.timer = new Timer();
            this.timer.schedule(this.pollTask = new PeriodTimerTask(this), this.pollInterval, this.pollInterval);
        }
    }

    protected synchronized void stopPolling() {
        if (this.pollTask != null) {
            // cancel ends the timer's thread; purge then drops the cancelled task from its queue.
            this.timer.cancel();
            this.timer.purge();
            this.pollTask = null;
        }
    }
}
