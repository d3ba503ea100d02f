package com.dalvolix.event;

import com.dalvolix.device.MediaPlayer;

import java.io.File;
import java.io.OutputStream;

/**
 * Pure delegation: each call goes to the wrapped player with unchanged arguments.
 */
public class MediaPlayerWrapper implements MediaPlayerHandle {
	private final MediaPlayer player;

	/**
	 * Protected, so only subclasses or classes in this package can wrap a player. A null player is
	 * stored as is and throws NullPointerException on the first call.
	 */
	protected MediaPlayerWrapper(MediaPlayer player) {
		this.player = player;
	}

	/**
	 * Blocking, threading and errors are whatever the wrapped player does; nothing is added here.
	 */
	public void sendAsyncIndex(int index) {
		this.player.sendAsyncIndex(index);
	}

	public void sendAsyncRgbTimed(int red, int green, int blue, int duration) {
		this.player.sendAsyncRgbTimed(red, green, blue, duration);
	}

	public void sendBool(boolean value) {
		this.player.sendBool(value);
	}

	public void sendBoolAlt(boolean value) {
		this.player.sendBoolAlt(value);
	}

	public void sendBoolList(String url, boolean flag) {
		this.player.sendBoolList(url, flag);
	}

	public void sendBoolThird(boolean value) {
		this.player.sendBoolThird(value);
	}

	public void sendBytes(byte[] data, int offset) {
		this.player.sendBytes(data, offset);
	}

	public void sendBytesAsync(String url, int offset) {
		this.player.sendBytesAsync(url, offset);
	}

	public void sendClear(int index) {
		this.player.sendClear(index);
	}

	public void sendClearAll() {
		this.player.sendClearAll();
	}

	public void sendDirect(int index, int value) {
		this.player.sendDirect(index, value);
	}

	public void sendFileAsync(File file, int target) {
		this.player.sendFileAsync(file, target);
	}

	public void sendFileFromStorageAsync(File path, int target) {
		this.player.sendFileFromStorageAsync(path, target);
	}

	public void sendFlag(int index, boolean flag) {
		this.player.sendFlag(index, flag);
	}

	public void sendFlagAsync(int index, boolean flag) {
		this.player.sendFlagAsync(index, flag);
	}

	public void sendIndexAsync(int index, int fade) {
		this.player.sendIndexAsync(index, fade);
	}

	public void sendIntList(int value, String items) {
		this.player.sendIntList(value, items);
	}

	public void sendKeyPress(int key) {
		this.player.sendKeyPress(key);
	}

	public void sendLabel(int index, String label) {
		this.player.sendLabel(index, label);
	}

	public void sendMode(int mode) {
		this.player.sendMode(mode);
	}

	public void sendNamedSetting(String name, int value) {
		this.player.sendNamedSetting(name, value);
	}

	public void sendNamedValue(String name, int value) {
		this.player.sendNamedValue(name, value);
	}

	public void sendNamedValueAsync(String name, int step, int value) {
		this.player.sendNamedValueAsync(name, step, value);
	}

	public void sendPair(int value, int pos) {
		this.player.sendPair(value, pos);
	}

	public void sendPairAsync(int value, int pos) {
		this.player.sendPairAsync(value, pos);
	}

	public void sendPairDirect(int value, int pos) {
		this.player.sendPairDirect(value, pos);
	}

	public void sendPairTimed(int value, int pos) {
		this.player.sendPairTimed(value, pos);
	}

	public void sendPing(int value) {
		this.player.sendPing(value);
	}

	/**
	 * All six arguments are passed on in the interface's exact order.
	 */
	public void sendPlayRequest(int mode, String path, int key,
			boolean waitForReply, boolean info, int meta) {
		this.player.sendPlayRequest(mode, path, key, waitForReply, info, meta);
	}

	public void sendPowerOff() {
		this.player.sendPowerOff();
	}

	public void sendPowerOn() {
		this.player.sendPowerOn();
	}

	public void sendReset() {
		this.player.sendReset();
	}

	/**
	 * The parameters s, e and step land in the interface's start, end and step positions.
	 */
	public void sendRgb(int s, int e, int step) {
		this.player.sendRgb(s, e, step);
	}

	public void sendRgbDefault(int red, int green, int blue) {
		this.player.sendRgbDefault(red, green, blue);
	}

	public void sendRgbSet(int red, int green, int blue) {
		this.player.sendRgbSet(red, green, blue);
	}

	public void sendSelect(int index) {
		this.player.sendSelect(index);
	}

	public void sendStop() {
		this.player.sendStop();
	}

	public void sendText(String text) {
		this.player.sendText(text);
	}

	/**
	 * The parameters b, g and r arrive unchanged in the interface's first, second and third
	 * positions.
	 */
	public void sendTripleAsync(int b, int g, int r) {
		this.player.sendTripleAsync(b, g, r);
	}

	public void sendValue(int mask, int value) {
		this.player.sendValue(mask, value);
	}

	public void sendValueAsync(int index, int value) {
		this.player.sendValueAsync(index, value);
	}

	public void sendValueAsync2(int index, int value) {
		this.player.sendValueAsync2(index, value);
	}

	public void sendValueTimed(int index, int value) {
		this.player.sendValueTimed(index, value);
	}

	/**
	 * Writes go to the caller's stream; this wrapper neither closes nor flushes it.
	 */
	public void receiveStreamAsync(OutputStream out, int index, int count) {
		this.player.receiveStreamAsync(out, index, count);
	}

	public void receiveStream2Async(OutputStream out, int index, int count) {
		this.player.receiveStream2Async(out, index, count);
	}

	public void receiveStream3Async(OutputStream out, int index, int count) {
		this.player.receiveStream3Async(out, index, count);
	}

	/**
	 * The wrapped player's File is returned unchanged, including null.
	 */
	public File fetchRomOrFile(String name, int mode) {
		return this.player.fetchRomOrFile(name, mode);
	}

	public File fetchFile(int mode) {
		return this.player.fetchFile(mode);
	}

	public String fetchString(int offset) {
		return this.player.fetchString(offset);
	}

	public String fetchStringAlt(int offset) {
		return this.player.fetchStringAlt(offset);
	}

	/**
	 * Nothing is cached, so every read goes to the wrapped player again.
	 */
	public int readCount() {
		return this.player.readCount();
	}

	public int readCountFor(int speed) {
		return this.player.readCountFor(speed);
	}

	public String readLabel() {
		return this.player.readLabel();
	}

	public String readName() {
		return this.player.readName();
	}

	public int readStatusByte() {
		return this.player.readStatusByte();
	}

	public int readStatusByte2() {
		return this.player.readStatusByte2();
	}

	public int readStatusByte3() {
		return this.player.readStatusByte3();
	}

	public String readText() {
		return this.player.readText();
	}

	/**
	 * No send method here checks readiness; callers must consult this themselves.
	 */
	public boolean isReady() {
		return this.player.isReady();
	}
}
