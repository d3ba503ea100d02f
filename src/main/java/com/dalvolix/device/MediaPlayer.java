package com.dalvolix.device;

import java.io.File;
import java.io.OutputStream;

/**
 * MediaPlayerWrapper forwards every call here.
 */
public interface MediaPlayer {
    /**
     * The Rom, Usr and play-stream threads call the first, second and third of these names on
     * LocalDeviceClient.
     */
    void receiveStreamAsync(OutputStream out, int index, int count);

    void receiveStream2Async(OutputStream out, int index, int count);

    void receiveStream3Async(OutputStream out, int index, int count);

    /**
     * Returned Files pass through the wrapper unchanged, including null.
     */
    File fetchFile(int mode);

    File fetchRomOrFile(String name, int mode);

    String fetchString(int offset);

    String fetchStringAlt(int offset);

    /**
     * The wrapper never consults this before a send.
     */
    boolean isReady();

    int readCount();

    int readCountFor(int speed);

    String readLabel();

    String readName();

    int readStatusByte();

    int readStatusByte2();

    int readStatusByte3();

    String readText();

    void sendAsyncIndex(int index);

    void sendAsyncRgbTimed(int red, int green, int blue, int duration);

    void sendBool(boolean value);

    void sendBoolAlt(boolean value);

    void sendBoolList(String url, boolean flag);

    void sendBoolThird(boolean value);

    void sendBytes(byte[] data, int offset);

    void sendBytesAsync(String url, int offset);

    void sendClear(int index);

    void sendClearAll();

    void sendDirect(int index, int value);

    void sendFileAsync(File file, int target);

    void sendFileFromStorageAsync(File file, int target);

    void sendFlag(int index, boolean flag);

    void sendFlagAsync(int index, boolean flag);

    void sendIndexAsync(int index, int fade);

    void sendIntList(int value, String items);

    void sendKeyPress(int key);

    void sendLabel(int index, String label);

    void sendMode(int mode);

    void sendNamedSetting(String name, int value);

    void sendNamedValue(String name, int value);

    void sendNamedValueAsync(String name, int step, int value);

    void sendPair(int value, int pos);

    void sendPairAsync(int value, int pos);

    void sendPairDirect(int value, int pos);

    void sendPairTimed(int value, int pos);

    void sendPing(int value);

    /**
     * Has six parameters; MediaPlayerWrapper passes them through in this exact order.
     */
    void sendPlayRequest(int mode, String path, int key, boolean waitForReply, boolean info, int meta);

    void sendPowerOff();

    void sendPowerOn();

    void sendReset();

    void sendRgb(int start, int end, int step);

    void sendRgbDefault(int red, int green, int blue);

    void sendRgbSet(int red, int green, int blue);

    void sendSelect(int index);

    void sendStop();

    void sendText(String text);

    /**
     * The wrapper names these parameters b, g and r but passes them in this order.
     */
    void sendTripleAsync(int first, int second, int third);

    void sendValue(int mask, int value);

    void sendValueAsync(int index, int value);

    void sendValueAsync2(int index, int value);

    void sendValueTimed(int index, int value);
}
