/*
 * Exposes a device command interface to JavaScript in a WebView. Every method carries
 * @JavascriptInterface and passes its arguments straight to the wrapped DeviceApi, returning
 * whatever that returns. The only state is the delegate, so ordering, threading and result
 * delivery all rest with it. Many getters come in pairs: a synchronous call that returns a value,
 * and a ByEvent call that returns nothing and hands a uuid or callback string through unchanged. A
 * few JavaScript-facing names lead to differently named delegate methods.
 */
package com.dalvolix.android.lupiplayer;

import android.webkit.JavascriptInterface;

import com.dalvolix.bridge.DeviceApi;

/**
 * On API 17 and above, scripts can call only the annotated public methods, and the class is final,
 * so the methods below are the whole surface exposed to scripts.
 */
public final class JsBridgeForwarder implements DeviceApi {

    /**
     * Set once in the constructor and never reassigned. Every method dereferences it unchecked, so
     * a null delegate makes each bridge call throw NullPointerException.
     */
    private DeviceApi delegate;

    public JsBridgeForwarder(DeviceApi delegate) {
        this.delegate = delegate;
    }

    /**
     * Calls from JavaScript arrive on the WebView's bridge thread, not the main thread, so any UI
     * work in the delegate has to be posted to the main thread.
     */
    @Override
    @JavascriptInterface
    public void alert(String title, String msg, String btn) {
        delegate.alert(title, msg, btn);
    }

    /**
     * The bridge call is synchronous: the script waits until the delegate returns the boolean. A
     * delegate that waits for user input holds the script for that whole time.
     */
    @Override
    @JavascriptInterface
    public boolean confirm(String data, String data1, String data2, String data3) {
        return delegate.confirm(data, data1, data2, data3);
    }

    /**
     * Asynchronous counterpart of confirm: it takes two button labels plus a callback string cb,
     * forwards them in order and returns nothing to the script.
     */
    @Override
    @JavascriptInterface
    public void confirmByEvent(String title, String msg, String btn0, String btn1, String cb) {
        delegate.confirmByEvent(title, msg, btn0, btn1, cb);
    }

    @Override
    @JavascriptInterface
    public void alertByEvent(String title, String msg, String btn, String cb) {
        delegate.alertByEvent(title, msg, btn, cb);
    }

    /**
     * Writes an indexed message slot that getMessage reads back. i reaches the delegate unchanged,
     * so the valid indices are whatever the delegate accepts.
     */
    @Override
    @JavascriptInterface
    public void setMessage(int i, String data) {
        delegate.setMessage(i, data);
    }

    @Override
    @JavascriptInterface
    public String getMessage(int i) {
        return delegate.getMessage(i);
    }

    /**
     * Same lookup as getMessage, but the script gets no return value here; the uuid goes to the
     * delegate as the only link to this request.
     */
    @Override
    @JavascriptInterface
    public void getMessageByEvent(int i, String uuid) {
        delegate.getMessageByEvent(i, uuid);
    }

    /**
     * Writes a single integer with no index; getValue and getValueByEvent read it back through the
     * delegate.
     */
    @Override
    @JavascriptInterface
    public void setValue(int i) {
        delegate.setValue(i);
    }

    @Override
    @JavascriptInterface
    public int getValue() {
        return delegate.getValue();
    }

    @Override
    @JavascriptInterface
    public void getValueByEvent(String uuid) {
        delegate.getValueByEvent(uuid);
    }

    /**
     * para is typed Object, so the WebView bridge decides how a JavaScript value is converted
     * before this call; the forwarder does not inspect it.
     */
    @Override
    @JavascriptInterface
    public void trigger(String cmd, Object para) {
        delegate.trigger(cmd, para);
    }

    /**
     * attach and detach each pass only their boolean flag.
     */
    @Override
    @JavascriptInterface
    public void attach(boolean b) {
        delegate.attach(b);
    }

    @Override
    @JavascriptInterface
    public void detach(boolean b) {
        delegate.detach(b);
    }

    /**
     * Forwards the data string and flag; getMountInfo and getMountInfoByEvent report back through
     * the delegate.
     */
    @Override
    @JavascriptInterface
    public void mount(String data, boolean b) {
        delegate.mount(data, b);
    }

    @Override
    @JavascriptInterface
    public String getMountInfo() {
        return delegate.getMountInfo();
    }

    @Override
    @JavascriptInterface
    public void getMountInfoByEvent(String uuid) {
        delegate.getMountInfoByEvent(uuid);
    }

    /**
     * Unlike most ByEvent methods, this takes a key and a callback string cb instead of a uuid;
     * both are forwarded in that order.
     */
    @Override
    @JavascriptInterface
    public void getGlobalVarByEvent(String key, String cb) {
        delegate.getGlobalVarByEvent(key, cb);
    }

    @Override
    @JavascriptInterface
    public String getGlobalVar(String data) {
        return delegate.getGlobalVar(data);
    }

    /**
     * Forwards two strings in call order, while getGlobalVar takes a single string.
     */
    @Override
    @JavascriptInterface
    public void setGlobalVar(String data, String data1) {
        delegate.setGlobalVar(data, data1);
    }

    @Override
    @JavascriptInterface
    public String getLocalStorageList() {
        return delegate.getLocalStorageList();
    }

    @Override
    @JavascriptInterface
    public void getLocalStorageListByEvent(String uuid) {
        delegate.getLocalStorageListByEvent(uuid);
    }

    /**
     * Forwards the string and both ints positionally; uploadLocalStorage below takes only the two
     * ints.
     */
    @Override
    @JavascriptInterface
    public void loadLocalStorage(String data, int i, int i1) {
        delegate.loadLocalStorage(data, i, i1);
    }

    @Override
    @JavascriptInterface
    public void uploadLocalStorage(int i, int i1) {
        delegate.uploadLocalStorage(i, i1);
    }

    /**
     * Reads the timer at index i; setLongTimer writes it, and getLongTimerByEvent is the
     * asynchronous read.
     */
    @Override
    @JavascriptInterface
    public int getLongTimer(int i) {
        return delegate.getLongTimer(i);
    }

    @Override
    @JavascriptInterface
    public void getLongTimerByEvent(int i, String uuid) {
        delegate.getLongTimerByEvent(i, uuid);
    }

    @Override
    @JavascriptInterface
    public void setLongTimer(int i, int i1) {
        delegate.setLongTimer(i, i1);
    }

    @Override
    @JavascriptInterface
    public void debug(String data) {
        delegate.debug(data);
    }

    /**
     * enableButton, listenButton and listenCounter each pass a single on/off flag.
     */
    @Override
    @JavascriptInterface
    public void enableButton(boolean b) {
        delegate.enableButton(b);
    }

    @Override
    @JavascriptInterface
    public void listenButton(boolean b) {
        delegate.listenButton(b);
    }

    @Override
    @JavascriptInterface
    public void listenCounter(boolean b) {
        delegate.listenCounter(b);
    }

    /**
     * Synchronous busy query; checkBusyByEvent is the form that returns nothing and carries a
     * uuid.
     */
    @Override
    @JavascriptInterface
    public boolean checkBusy() {
        return delegate.checkBusy();
    }

    @Override
    @JavascriptInterface
    public void checkBusyByEvent(String uuid) {
        delegate.checkBusyByEvent(uuid);
    }

    /**
     * Local strings are keyed by an int index shared by set, get, getByEvent and del.
     */
    @Override
    @JavascriptInterface
    public void setLocalString(String data, int i) {
        delegate.setLocalString(data, i);
    }

    @Override
    @JavascriptInterface
    public String getLocalString(int i) {
        return delegate.getLocalString(i);
    }

    @Override
    @JavascriptInterface
    public void getLocalStringByEvent(int i, String uuid) {
        delegate.getLocalStringByEvent(i, uuid);
    }

    @Override
    @JavascriptInterface
    public void delLocalString(int i) {
        delegate.delLocalString(i);
    }

    /**
     * The bridge matches a script call by method name and argument count, so a script must pass
     * all six values to reach this method; they are forwarded positionally.
     */
    @Override
    @JavascriptInterface
    public void superPlay(int i, String data, int i1, boolean b, boolean b1, int i2) {
        delegate.superPlay(i, data, i1, b, b1, i2);
    }

    @Override
    @JavascriptInterface
    public void playFile(String data, int i) {
        delegate.playFile(data, i);
    }

    @Override
    @JavascriptInterface
    public void playInstruction(String data, int i) {
        delegate.playInstruction(data, i);
    }

    @Override
    @JavascriptInterface
    public void stopPlay() {
        delegate.stopPlay();
    }

    /**
     * Boxed Double and Boolean plus an Object array go through untouched; any conversion from
     * JavaScript values happens in the bridge before this call.
     */
    @Override
    @JavascriptInterface
    public String param(String data, Double aDouble, Boolean aBoolean, Object[] objects) {
        return delegate.param(data, aDouble, aBoolean, objects);
    }

    /**
     * setGpio, setGpioDir and getGpioInfo all address a pin by int and forward it unchanged.
     */
    @Override
    @JavascriptInterface
    public void setGpio(int i, boolean b) {
        delegate.setGpio(i, b);
    }

    @Override
    @JavascriptInterface
    public void setGpioDir(int i, int i1) {
        delegate.setGpioDir(i, i1);
    }

    @Override
    @JavascriptInterface
    public int getGpioInfo() {
        return delegate.getGpioInfo();
    }

    @Override
    @JavascriptInterface
    public void getGpioInfoByEvent(String uuid) {
        delegate.getGpioInfoByEvent(uuid);
    }

    @Override
    @JavascriptInterface
    public void setCodedCmd(int i) {
        delegate.setCodedCmd(i);
    }

    @Override
    @JavascriptInterface
    public void setTimer(int i) {
        delegate.setTimer(i);
    }

    /**
     * The asynchronous form takes a callback string cb, while downsizeImage returns its boolean
     * directly.
     */
    @Override
    @JavascriptInterface
    public void downsizeImageByEvent(String url, int width, String cb) {
        delegate.downsizeImageByEvent(url, width, cb);
    }

    @Override
    @JavascriptInterface
    public boolean downsizeImage(String data, int i) {
        return delegate.downsizeImage(data, i);
    }

    @Override
    @JavascriptInterface
    public void getAvailableSpaceByEvent(String uuid) {
        delegate.getAvailableSpaceByEvent(uuid);
    }

    @Override
    @JavascriptInterface
    public int getAvailableSpace() {
        return delegate.getAvailableSpace();
    }

    /**
     * The LED setters pass their int arguments in the order the script gives them.
     */
    @Override
    @JavascriptInterface
    public void setLedFlash(int i, int i1, int i2) {
        delegate.setLedFlash(i, i1, i2);
    }

    @Override
    @JavascriptInterface
    public void setLedMask(int i, int i1) {
        delegate.setLedMask(i, i1);
    }

    @Override
    @JavascriptInterface
    public void setLedOff(int i) {
        delegate.setLedOff(i);
    }

    @Override
    @JavascriptInterface
    public void getLedToggleTimerByEvent(int i, String uuid) {
        delegate.getLongTimerByEvent(i, uuid);
    }

    @Override
    @JavascriptInterface
    public int getLedToggleTimer(int i) {
        return delegate.getLongTimer(i);
    }

    @Override
    @JavascriptInterface
    public void setLedToggleTimer(int i, int i1) {
        delegate.setLongTimer(i, i1);
    }

    @Override
    @JavascriptInterface
    public int getLedStatus() {
        return delegate.getLedStatus();
    }

    @Override
    @JavascriptInterface
    public void getLedStatusByEvent(String uuid) {
        delegate.getLedStatusByEvent(uuid);
    }

    @Override
    @JavascriptInterface
    public void setLedWalk(int i, int i1, int i2) {
        delegate.setLedWalk(i, i1, i2);
    }

    @Override
    @JavascriptInterface
    public void playData(int i, int i1) {
        delegate.playData(i, i1);
    }

    /**
     * Script-facing alias of streamingPlayRomFile: both names reach delegate.streamingPlayRomFile
     * with the same two ints.
     */
    @Override
    @JavascriptInterface
    public void playRomStream(int i, int i1) {
        delegate.streamingPlayRomFile(i, i1);
    }

    /**
     * Alias of streamingPlayLocFile and ends at the same delegate method.
     */
    @Override
    @JavascriptInterface
    public void playLocStream(int i, int i1) {
        delegate.streamingPlayLocFile(i, i1);
    }

    /**
     * Alias of streamingPlayUsrFile and ends at the same delegate method.
     */
    @Override
    @JavascriptInterface
    public void playUsrStream(int i, int i1) {
        delegate.streamingPlayUsrFile(i, i1);
    }

    @Override
    @JavascriptInterface
    public void playUrl(String data, int i) {
        delegate.playUrl(data, i);
    }

    /**
     * The plain and hex string setters and uploaders all take the text first and an int second.
     */
    @Override
    @JavascriptInterface
    public void setString(String data, int i) {
        delegate.setString(data, i);
    }

    @Override
    @JavascriptInterface
    public void setHexString(String data, int i) {
        delegate.setHexString(data, i);
    }

    @Override
    @JavascriptInterface
    public void uploadHexString(String data, int i) {
        delegate.uploadHexString(data, i);
    }

    @Override
    @JavascriptInterface
    public void uploadString(String data, int i) {
        delegate.uploadString(data, i);
    }

    /**
     * scaleImage and importImage share one signature; importImageWithLimitedSize swaps the float
     * for a third int.
     */
    @Override
    @JavascriptInterface
    public void scaleImage(String data, int i, int i1, float f) {
        delegate.scaleImage(data, i, i1, f);
    }

    @Override
    @JavascriptInterface
    public void importImage(String data, int i, int i1, float f) {
        delegate.importImage(data, i, i1, f);
    }

    @Override
    @JavascriptInterface
    public void importImageWithLimitedSize(String data, int i, int i1, int i2) {
        delegate.importImageWithLimitedSize(data, i, i1, i2);
    }

    /**
     * The pin code goes through as a raw string; getPinCode and getPinCodeByEvent read it back
     * through the delegate.
     */
    @Override
    @JavascriptInterface
    public void setPinCode(String data) {
        delegate.setPinCode(data);
    }

    @Override
    @JavascriptInterface
    public String getPinCode() {
        return delegate.getPinCode();
    }

    @Override
    @JavascriptInterface
    public void getPinCodeByEvent(String uuid) {
        delegate.getPinCodeByEvent(uuid);
    }

    /**
     * The audio methods address a clip by int; removeAudio takes only that int.
     */
    @Override
    @JavascriptInterface
    public void playAudio(int i, boolean b) {
        delegate.playAudio(i, b);
    }

    @Override
    @JavascriptInterface
    public void uploadAudio(int i, int i1) {
        delegate.uploadAudio(i, i1);
    }

    @Override
    @JavascriptInterface
    public void importAudio(int i, int i1){
        delegate.importAudio(i, i1);
    }

    @Override
    @JavascriptInterface
    public void recordAudio(int i, int i1) {
        delegate.recordAudio(i, i1);
    }

    @Override
    @JavascriptInterface
    public void removeAudio(int i) {
        delegate.removeAudio(i);
    }

    @Override
    @JavascriptInterface
    public void stopRecord() {
        delegate.stopRecord();
    }

    @Override
    @JavascriptInterface
    public void stopPlayUrl() {
        delegate.stopPlayUrl();
    }

    /**
     * Direct form of playUsrStream; both names end at delegate.streamingPlayUsrFile.
     */
    @Override
    @JavascriptInterface
    public void streamingPlayUsrFile(int i, int i1) {
        delegate.streamingPlayUsrFile(i, i1);
    }

    @Override
    @JavascriptInterface
    public void streamingPlayLocFile(int i, int i1) {
        delegate.streamingPlayLocFile(i, i1);
    }

    @Override
    @JavascriptInterface
    public void streamingPlayRomFile(int i, int i1) {
        delegate.streamingPlayRomFile(i, i1);
    }

    @Override
    @JavascriptInterface
    public void stopStreamingPlay() {
        delegate.stopStreamingPlay();
    }

    /**
     * Forwards four ints positionally, while uploadStream takes three.
     */
    @Override
    @JavascriptInterface
    public void convertAndUploadStream(int i, int i1, int i2, int i3) {
        delegate.convertAndUploadStream(i, i1, i2, i3);
    }

    @Override
    @JavascriptInterface
    public void uploadStream(int i, int i1, int i2) {
        delegate.uploadStream(i, i1, i2);
    }

    /**
     * The image tag and size queries take the image reference as a string, with a uuid for the
     * ByEvent forms.
     */
    @Override
    @JavascriptInterface
    public void getImageTagByEvent(String data, String uuid) {
        delegate.getImageTagByEvent(data, uuid);
    }

    @Override
    @JavascriptInterface
    public String getImageTag(String data) {
        return delegate.getImageTag(data);
    }

    @Override
    @JavascriptInterface
    public void getImageSizeByEvent(String data, String uuid) {
        delegate.getImageSizeByEvent(data, uuid);
    }

    @Override
    @JavascriptInterface
    public int getImageSize(String data) {
        return delegate.getImageSize(data);
    }

    /**
     * startVibration passes an int and a string; stopVibration takes no arguments.
     */
    @Override
    @JavascriptInterface
    public void startVibration(int i, String data) {
        delegate.startVibration(i, data);
    }

    @Override
    @JavascriptInterface
    public void stopVibration() {
        delegate.stopVibration();
    }

    /**
     * The URL methods pass the URL string first and an int second; loadUrl adds a second string
     * between them.
     */
    @Override
    @JavascriptInterface
    public void backupUrl(String data, int i) {
        delegate.backupUrl(data, i);
    }

    @Override
    @JavascriptInterface
    public void restoreUrl(String data, int i) {
        delegate.restoreUrl(data, i);
    }

    @Override
    @JavascriptInterface
    public void uploadUrl(String data, int i) {
        delegate.uploadUrl(data, i);
    }

    @Override
    @JavascriptInterface
    public void loadUrl(String data, String data1, int i) {
        delegate.loadUrl(data, data1, i);
    }

    /**
     * Synchronous check returning a boolean; checkUrlByEvent adds a uuid and returns nothing.
     */
    @Override
    @JavascriptInterface
    public boolean checkUrl(String data) {
        return delegate.checkUrl(data);
    }

    @Override
    @JavascriptInterface
    public void checkUrlByEvent(String data, String uuid) {
        delegate.checkUrlByEvent(data, uuid);
    }

    @Override
    @JavascriptInterface
    public void eraseFile(int i) {
        delegate.eraseFile(i);
    }

    /**
     * Forwards three ints positionally.
     */
    @Override
    @JavascriptInterface
    public void convertAndUploadAudio(int i, int i1, int i2) {
        delegate.convertAndUploadAudio(i, i1, i2);
    }
}
