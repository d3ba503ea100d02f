/*
 * Device command surface for one player: three methods take a caller's OutputStream, a group of
 * getters return files, strings and ints, and the rest are void commands addressed by index,
 * instruction id or source id. Several names come as overloads, one taking an OutputStream and one
 * taking a pair of ints, so callers must pick the form by argument types.
 */
package com.dalvolix.device;

import java.io.File;
import java.io.OutputStream;

/**
 * MediaPlayerWrapper forwards every call here.
 */
public interface MediaPlayer {
    /**
     * The Rom, Usr and play-stream threads call these on LocalDeviceClient.
     */
    void streamRomFile(OutputStream out, int index, int count);

    /**
     * Has an int pair overload, streamUserFile(callback, option), further down.
     */
    void streamUserFile(OutputStream out, int index, int count);

    /**
     * Overloaded by playStream(callback, option) below, which takes no stream.
     */
    void playStream(OutputStream out, int index, int count);

    File getBackupFile(int instructionId);

    File fetchRomOrFile(String name, int mode);

    String getMessage(int index);

    String getLocalString(int index);

    boolean isBusy();

    int getAvailableSpace();

    int getTimer(int index);

    String getLocalStorageList();

    String getMountInfo();

    int getLedStatus();

    int getGpioInfo();

    int getValue();

    String getPinCode();

    void setValue(int value);

    void convertAndUploadStream(int srcId, int instructionId, int streamId, int sampleFreq);

    void listenButton(boolean onOff);

    void listenCounter(boolean onOff);

    void mount(String serialPortPath, boolean mount);

    void enableButton(boolean enable);

    void sendBytes(byte[] data, int instructionId);

    void setLocalString(String str, int index);

    void deleteRecord(int index);

    void stopRecording();

    void setLedMask(int index, int mask);

    void uploadFile(File file, int instructionId);

    void backupFile(File file, int instructionId);

    void setGpio(int bitPattern, boolean on);

    void playRecord(int index, boolean loop);

    /**
     * The int pair overload of the stream form at the top; no OutputStream is passed here.
     */
    void streamRomFile(int callback, int option);

    void vibrate(int time, String pulse);

    void setLedOff(int index);

    void setMessage(int index, String str);

    void setCodedCmd(int code);

    void playInstruction(String hexByte, int repeat);

    void playFile(String url, int instructionId);

    void loadLocalStorage(String dataHex, int size, int startOffset);

    /**
     * setGpio takes a bit pattern and a boolean, while setGpioDir takes a pattern plus an int
     * command.
     */
    void setGpioDir(int bitPattern, int command);

    /**
     * Int pair form of playStream, separate from the OutputStream form above.
     */
    void playStream(int callback, int option);

    void setTimer(int index, int timer);

    void uploadLocalStorage(int index, int size);

    void eraseFile(int index);

    void superPlay(int srcId, String pinCode, int timeout, boolean wait, boolean fileMode, int codedCmd);

    /**
     * One of three separate stop calls, alongside stopPlay and stopStreaming.
     */
    void stopPlayback();

    void stopPlay();

    void stopStreaming();

    void setLedFlash(int index, int interruptMask, int codes);

    void convertAndUploadAudio(int srcId, int instructionId, int sampleFreq);

    void setLedWalk(int index, int h, int l);

    void delLocalString(int index);

    void stopVibrate();

    void setPinCode(String pin);

    void uploadRecord(int index, int callback, int type);

    void playData(int srcId, int instructionId);

    void streamUserFile(int callback, int option);

    void saveRecord(int index, int id);

    void startRecord(int index, int id);
}
