/*
 * Implements the image file service on Android: an image request launches the given activity and
 * blocks the calling thread until a local broadcast delivers its boolean result, while size lookup
 * and scaling go straight to ImageUtils. The busy flag lets one request run at a time; a second
 * concurrent request returns false at once. resultReady is both the result holder and the monitor
 * the receiver notifies.
 */
package com.dalvolix.libandroid.discovery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dalvolix.device.FileOperationService;
import com.dalvolix.device.Point;
import com.dalvolix.device.ServiceType;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.image.ImageUtils;
import com.dalvolix.libandroid.image.ScaleMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImageChooserService implements FileOperationService {
	static String logTag = ImageChooserService.class.getSimpleName();

	/**
	 * Reset to false before each launch, so a wait that ends by interrupt yields false unless a
	 * result was already stored.
	 */
	AtomicBoolean resultReady = new AtomicBoolean(false);
	/**
	 * The same string is both the receiver's filter action and the ACTION extra handed to the
	 * activity.
	 */
	private final String action = "com.dalvolix.libandroid.systemservices.ACTION_IMGCOMPLETED";
	private Context context;
	private Class activityClass = null;
	private AtomicBoolean busy = new AtomicBoolean(false);

	public ImageChooserService(Context ctx, Class activityClass) {
		context = ctx;
		this.activityClass = activityClass;
	}

	@Override
	public Point getImageSize(File fileName) {
		return ImageUtils.getImageSize(fileName);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requestImage(File resultFileName, int width, int height, float quility) {
		boolean result = false;

		// getAndSet(true) claims the service atomically; the finally block unregisters the
		// receiver and clears busy even when launching throws.
		if (!busy.getAndSet(true)) {
			ImageChooserReceiver imgcompletereceiver = new ImageChooserReceiver(this);
			try {
				// Registered before the activity starts, so its result broadcast has a receiver; only
				// this app's local broadcasts reach it.
				LocalBroadcastManager.getInstance(context).registerReceiver(imgcompletereceiver, new IntentFilter(action));
				Logger.debug(logTag, "start intent");
				// start
				Intent intent = new Intent(context, activityClass);
				intent.putExtra("ACTION", action);
				intent.putExtra("file", resultFileName);
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				intent.putExtra("quility", quility);
				// This overload sends the given quility with limit -1; the long overload sends the
				// reverse pair, quility -1 with the given limit.
				intent.putExtra("limit", -1L);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Must run off the main thread. The receiver's onReceive runs there, and it must
				// take this lock to call notify, so the activity starts under it and its result
				// cannot come before the wait. An interrupt ends the wait early.
				synchronized (resultReady) {
					resultReady.set(false);
					context.startActivity(intent);
					try {
						Logger.debug(logTag, "waiting image chooser notification");
						resultReady.wait();
						Logger.debug(logTag, "image chooser notification comming");
					} catch (InterruptedException e) {
						Logger.debug(logTag, "waiting image chooser notification exception");
					}
				}
			} finally {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(imgcompletereceiver);
				busy.set(false);
			}
			Logger.debug(logTag, "RESULT" + resultReady.get());
			// Read after the lock is released: it is whatever the receiver stored, or false if the
			// wait ended by interrupt first.
			result = resultReady.get();
		}
		return result;
	}

	@Override
	public boolean requestImage(File resultFileName, int width, int height, long limit) {
		boolean result = false;

		if (!busy.getAndSet(true)) {
			ImageChooserReceiver imgcompletereceiver = new ImageChooserReceiver(this);
			try {
				LocalBroadcastManager.getInstance(context).registerReceiver(imgcompletereceiver, new IntentFilter(action));
				Logger.debug(logTag, "start intent");
				// start
				Intent intent = new Intent(context, activityClass);
				intent.putExtra("ACTION", action);
				intent.putExtra("file", resultFileName);
				intent.putExtra("width", width);
				intent.putExtra("height", height);
				intent.putExtra("quility", -1f);
				intent.putExtra("limit", limit);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// As in the other overload, the activity starts while this lock is held, so the
				// receiver's notify cannot come before the wait begins.
				synchronized (resultReady) {
					resultReady.set(false);
					context.startActivity(intent);
					try {
						Logger.debug(logTag, "waiting image chooser notification");
						resultReady.wait();
						Logger.debug(logTag, "image chooser notification comming");
					} catch (InterruptedException e) {
						Logger.debug(logTag, "waiting image chooser notification exception");
					}
				}
			} finally {
				LocalBroadcastManager.getInstance(context).unregisterReceiver(imgcompletereceiver);
				busy.set(false);
			}
			Logger.debug(logTag, "RESULT" + resultReady.get());
			result = resultReady.get();
		}
		return result;
	}

	@Override
	public boolean scaleImage(File sourceFileName, File resultFileName, int limit) {
		// NOSCALE with a 0 x 0 size; only limit is passed on.
		return ImageUtils.scale(sourceFileName, resultFileName, ScaleMode.NOSCALE, 0, 0, limit);
	}

	@Override
	public boolean scaleImage(File sourceFileName, File resultFileName, int width, int height, float quality) {
		// Scales to width x height with SHOWALL and passes the float quality through.
		return ImageUtils.scale(sourceFileName, resultFileName, ScaleMode.SHOWALL, width, height, quality);
	}

	@Override
	public ServiceType getType() {
		return ServiceType.IMAGE_SERVICE;
	}
}
