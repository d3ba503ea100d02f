/*
 * Exposes the phone's vibrator as a BufferService of type VIBRATION_SERVICE. vibrate and cancel go
 * straight to the system Vibrator, which is fetched once when the service is built.
 */
package com.dalvolix.libandroid.service;

import android.content.Context;
import android.os.Vibrator;

import com.dalvolix.device.BufferService;
import com.dalvolix.device.ServiceType;

/**
 * The local vibration service: plays a pattern on the phone's vibrator.
 */
public class VibrationService implements BufferService {
	private final Vibrator vibrator;

	public VibrationService(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * pattern alternates off and on times in ms; repeat is the index to repeat from, -1 for once.
	 */
	@Override
	public void vibrate(long[] pattern, int repeat) {
		vibrator.vibrate(pattern, repeat);
	}

	@Override
	public void cancel() {
		vibrator.cancel();
	}

	@Override
	public void close() {
		// The vibrator is the only thing held, so closing just stops any vibration in progress.
		cancel();
	}

	@Override
	public ServiceType getType() {
		return ServiceType.VIBRATION_SERVICE;
	}
}
