/*
 * Android Service whose onCreate builds a fresh ServiceHost, lets registerServices fill it, then
 * calls createManager, which reads the host and the debug flag. onDestroy calls updateState(false)
 * on every session, shuts the host down and releases storage.
 */
package com.dalvolix.libandroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.dalvolix.device.NativeService;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.StorageManager;
import com.dalvolix.event.Session;
import com.dalvolix.util.Logger;

import java.util.ServiceLoader;

/**
 * Android service that builds the ServiceHost, registers the device services in it and hands its
 * DeviceManager to every bound client.
 */
public abstract class BaseService extends Service {
	protected final String tag = getClass().getSimpleName();
	ServiceHost host;
	boolean debug;
	private DeviceManager manager;

	/**
	 * The binder onBind returns: it carries the manager to the client in this process.
	 */
	public static class ManagerBinder extends Binder {
		/**
		 * The field is package-private, so only classes in this package can take the manager from
		 * the binder.
		 */
		final DeviceManager manager;

		ManagerBinder(DeviceManager manager) {
			this.manager = manager;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		host = new ServiceHost() {
		};
		// The new host closed the previous host's transport, so the storage taken from it goes too.
		StorageManager.release();
		if (!registerServices(host))
			Logger.log(tag, "no device transport registered");
		// The manager comes last because its constructor reads this service's host and debug
		// fields.
		manager = createManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ManagerBinder(manager);
	}

	@Override
	public void onDestroy() {
		// updateState(false) reaches every session while the host that serves them is still up.
		for (Object s : manager.getSessions())
			((Session) s).updateState(false);
		host.shutdown();
		StorageManager.release();
		super.onDestroy();
	}

	protected abstract String getHomePath();

	protected abstract DeviceManager createManager();

	/**
	 * Read by the manager when it is built: with true it logs the scan.
	 */
	protected void setDebug(boolean debug) {
		// This must be called before onCreate reaches createManager for the manager to see it.
		this.debug = debug;
	}

	/**
	 * Registers the vibration service and every device transport (NativeService) found on the
	 * class path; false when there is no transport.
	 */
	protected boolean registerServices(ServiceHost dh) {
		boolean transport = false;
		dh.register(new VibrationService(this));
		// Each NativeService provider listed for ServiceLoader is instantiated through
		// NativeService's class loader and registered.
		for (NativeService s : ServiceLoader.load(NativeService.class, NativeService.class.getClassLoader())) {
			dh.register(s);
			transport = true;
		}
		return transport;
	}
}
