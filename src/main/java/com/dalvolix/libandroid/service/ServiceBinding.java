/*
 * Turns Android's service connection into a single onBound callback. A connect unwraps the
 * service's DeviceManager, and a disconnect passes null so the subclass drops its reference.
 */
package com.dalvolix.libandroid.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connection to a BaseService: hands its DeviceManager to onBound, and null once the service is
 * gone.
 */
public abstract class ServiceBinding implements ServiceConnection {
	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		// A binder of any other type makes this cast throw ClassCastException.
		onBound(((BaseService.ManagerBinder) binder).manager);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		onBound(null);
	}

	protected abstract void onBound(DeviceManager manager);
}
