/*
 * Base decorator that presents a MediaPlayer as a MediaPlayerHandle: it adds no state or checks,
 * so a subclass can override single methods to change behaviour while the rest pass through.
 * Return values, null among them, come back from the wrapped player untouched.
 */
package com.dalvolix.event;

import com.dalvolix.device.MediaPlayer;

import java.io.File;
import java.io.OutputStream;

/**
 * Pure delegation: each call goes to the wrapped player with unchanged arguments.
 */
public class MediaPlayerWrapper implements MediaPlayerHandle {
	/**
	 * Set once in the constructor; a null here makes every call throw NullPointerException.
	 */
	private final MediaPlayer player;

	/**
	 * Protected, so only subclasses or classes in this package can build one.
	 */
	protected MediaPlayerWrapper(MediaPlayer player) {
		this.player = player;
	}

	public void setValue(int value) {
		this.player.setValue(value);
	}

	/**
	 * The four ints go through in the same order: source, instruction, stream id, sample
	 * frequency.
	 */
	public void convertAndUploadStream(int srcId, int instructionId, int streamId, int sampleFreq) {
		this.player.convertAndUploadStream(srcId, instructionId, streamId, sampleFreq);
	}

	public void listenButton(boolean onOff) {
		this.player.listenButton(onOff);
	}

	public void listenCounter(boolean onOff) {
		this.player.listenCounter(onOff);
	}

	/**
	 * Path first, then the mount flag, matching the interface order.
	 */
	public void mount(String serialPortPath, boolean mount) {
		this.player.mount(serialPortPath, mount);
	}

	public void enableButton(boolean enable) {
		this.player.enableButton(enable);
	}

	/**
	 * The same byte array is passed on; no copy is made here.
	 */
	public void sendBytes(byte[] data, int instructionId) {
		this.player.sendBytes(data, instructionId);
	}

	public void setLocalString(String str, int index) {
		this.player.setLocalString(str, index);
	}

	public void deleteRecord(int index) {
		this.player.deleteRecord(index);
	}

	public void stopRecording() {
		this.player.stopRecording();
	}

	public void setLedMask(int index, int mask) {
		this.player.setLedMask(index, mask);
	}

	public void uploadFile(File file, int instructionId) {
		this.player.uploadFile(file, instructionId);
	}

	public void backupFile(File file, int instructionId) {
		this.player.backupFile(file, instructionId);
	}

	public void setGpio(int bitPattern, boolean on) {
		this.player.setGpio(bitPattern, on);
	}

	public void playRecord(int index, boolean loop) {
		this.player.playRecord(index, loop);
	}

	/**
	 * The int pair overload; the OutputStream overload appears further down.
	 */
	public void streamRomFile(int callback, int option) {
		this.player.streamRomFile(callback, option);
	}

	public void vibrate(int time, String pulse) {
		this.player.vibrate(time, pulse);
	}

	public void setLedOff(int index) {
		this.player.setLedOff(index);
	}

	public void setMessage(int index, String str) {
		this.player.setMessage(index, str);
	}

	public void setCodedCmd(int code) {
		this.player.setCodedCmd(code);
	}

	/**
	 * The hex string and repeat count are passed on unparsed.
	 */
	public void playInstruction(String hexByte, int repeat) {
		this.player.playInstruction(hexByte, repeat);
	}

	public void playFile(String url, int instructionId) {
		this.player.playFile(url, instructionId);
	}

	/**
	 * Hex string, size and start offset are passed untouched; no parsing happens here.
	 */
	public void loadLocalStorage(String dataHex, int size, int startOffset) {
		this.player.loadLocalStorage(dataHex, size, startOffset);
	}

	public void setGpioDir(int bitPattern, int command) {
		this.player.setGpioDir(bitPattern, command);
	}

	/**
	 * Int pair playStream, distinct from the OutputStream form near the end.
	 */
	public void playStream(int callback, int option) {
		this.player.playStream(callback, option);
	}

	public void setTimer(int index, int timer) {
		this.player.setTimer(index, timer);
	}

	public void uploadLocalStorage(int index, int size) {
		this.player.uploadLocalStorage(index, size);
	}

	public void eraseFile(int index) {
		this.player.eraseFile(index);
	}

	/**
	 * All six arguments, the pin code string among them, are forwarded in declaration order.
	 */
	public void superPlay(int srcId, String pinCode, int timeout, boolean wait, boolean fileMode, int codedCmd) {
		this.player.superPlay(srcId, pinCode, timeout, wait, fileMode, codedCmd);
	}

	/**
	 * Each of the three stop calls maps only to its same-named method; none here calls another.
	 */
	public void stopPlayback() {
		this.player.stopPlayback();
	}

	public void stopPlay() {
		this.player.stopPlay();
	}

	public void stopStreaming() {
		this.player.stopStreaming();
	}

	public void setLedFlash(int index, int interruptMask, int codes) {
		this.player.setLedFlash(index, interruptMask, codes);
	}

	/**
	 * Like convertAndUploadStream, but with no stream id.
	 */
	public void convertAndUploadAudio(int srcId, int instructionId, int sampleFreq) {
		this.player.convertAndUploadAudio(srcId, instructionId, sampleFreq);
	}

	public void setLedWalk(int index, int h, int l) {
		this.player.setLedWalk(index, h, l);
	}

	public void delLocalString(int index) {
		this.player.delLocalString(index);
	}

	public void stopVibrate() {
		this.player.stopVibrate();
	}

	/**
	 * The pin string is forwarded as given; getPinCode below reads it back from the player, not
	 * from this wrapper.
	 */
	public void setPinCode(String pin) {
		this.player.setPinCode(pin);
	}

	public void uploadRecord(int index, int callback, int type) {
		this.player.uploadRecord(index, callback, type);
	}

	public void playData(int srcId, int instructionId) {
		this.player.playData(srcId, instructionId);
	}

	/**
	 * Int pair overload of streamUserFile.
	 */
	public void streamUserFile(int callback, int option) {
		this.player.streamUserFile(callback, option);
	}

	public void saveRecord(int index, int id) {
		this.player.saveRecord(index, id);
	}

	public void startRecord(int index, int id) {
		this.player.startRecord(index, id);
	}

	/**
	 * The same out object is handed on, so data the player puts there reaches the caller's stream
	 * directly.
	 */
	public void streamRomFile(OutputStream out, int index, int count) {
		this.player.streamRomFile(out, index, count);
	}

	public void streamUserFile(OutputStream out, int index, int count) {
		this.player.streamUserFile(out, index, count);
	}

	public void playStream(OutputStream out, int index, int count) {
		this.player.playStream(out, index, count);
	}

	public File fetchRomOrFile(String name, int mode) {
		return this.player.fetchRomOrFile(name, mode);
	}

	public File getBackupFile(int instructionId) {
		return this.player.getBackupFile(instructionId);
	}

	public String getMessage(int index) {
		return this.player.getMessage(index);
	}

	public String getLocalString(int index) {
		return this.player.getLocalString(index);
	}

	/**
	 * No caching: each getter call asks the wrapped player again.
	 */
	public int getAvailableSpace() {
		return this.player.getAvailableSpace();
	}

	public int getTimer(int index) {
		return this.player.getTimer(index);
	}

	public String getLocalStorageList() {
		return this.player.getLocalStorageList();
	}

	public String getMountInfo() {
		return this.player.getMountInfo();
	}

	public int getLedStatus() {
		return this.player.getLedStatus();
	}

	public int getGpioInfo() {
		return this.player.getGpioInfo();
	}

	public int getValue() {
		return this.player.getValue();
	}

	public String getPinCode() {
		return this.player.getPinCode();
	}

	/**
	 * Busy state is read fresh from the player on every call.
	 */
	public boolean isBusy() {
		return this.player.isBusy();
	}
}
