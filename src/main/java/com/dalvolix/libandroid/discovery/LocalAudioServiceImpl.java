/*
 * Plays audio locally through two independent AudioPlayer slots, one for files and one for
 * streams. Starting playback stops and replaces the slot's current player under the object lock,
 * but play itself runs outside the lock, so other calls can take the lock while it runs.
 */
package com.dalvolix.libandroid.discovery;

import com.dalvolix.device.ServiceType;
import com.dalvolix.libandroid.audio.AudioPlayer;

import java.io.File;
import java.io.InputStream;

public class LocalAudioServiceImpl implements com.dalvolix.device.LocalAudioService {
	protected static String logTag = LocalAudioServiceImpl.class.getSimpleName();

	private AudioPlayer filePlayer;
	private AudioPlayer streamPlayer;

	@Override
	public void stopAll() {
		stopFile();
		stopStream();
	}

	@Override
	public void playFile(File file, int repeat) {
		if (file == null || !file.exists()) // not found
			return;

		AudioPlayer player;
		synchronized (this) {
			if (filePlayer != null) {
				filePlayer.stop();
			}
			// The local copy lets the loop keep using this player after another call replaces or
			// clears the field.
			filePlayer = player = new AudioPlayer();
		}
		if (player != null) {
			// With repeat above zero, plays up to repeat times and stops early once the player
			// reports stopped; for example, 3 plays three times. Zero repeats until stopped. A
			// negative repeat plays nothing.
			for (int i = 0; (repeat == 0 || i < repeat) && !player.isStopped(); i++) {
				player.play(file);
			}
		}
	}

	@Override
	public void playStream(InputStream stream) {
		if (stream == null)
			return;

		AudioPlayer player;
		synchronized (this) {
			if (streamPlayer != null) {
				streamPlayer.stop();
			}
			streamPlayer = player = new AudioPlayer();
		}
		if (player != null)
			player.play(stream);
	}

	@Override
	public void stopFile() {
		synchronized (this) {
			if (filePlayer == null)
				return;
			filePlayer.stop();
			// Clearing the field makes a later stopFile return at once; stopStream treats the
			// stream slot the same way.
			filePlayer = null;
		}
	}

	@Override
	public void close() {
		stopAll();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.LOCALAUDIO_SERVICE;
	}

	@Override
	public void stopStream() {
		synchronized (this) {
			if (streamPlayer == null)
				return;
			streamPlayer.stop();
			streamPlayer = null;
		}
	}

	@Override
	public boolean isStreaming() {
		synchronized (this) {
			// False when there is no stream player or the current one reports finished.
			return (streamPlayer != null && !streamPlayer.isFinished());
		}
	}

	@Override
	public int getStreamPosition() {
		synchronized (this) {
			// -1 stands for no stream player.
			return streamPlayer != null ? streamPlayer.getPosition() : -1;
		}
	}

}
