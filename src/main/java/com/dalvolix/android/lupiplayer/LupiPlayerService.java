/*
 * Background service that gives the device host this app's services and a home directory on
 * external storage. getHomePath resolves the directory on each call. A "home" meta-data entry on
 * this service's manifest declaration wins over the default folder name, and an older legacy
 * folder is renamed into place if it exists. registerServices adds discovery, local audio, an
 * installed service under the home path, and MP3 and image chooser services, then lets the base
 * class register its own.
 */
package com.dalvolix.android.lupiplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import com.dalvolix.device.ServiceHost;
import com.dalvolix.util.Logger;
import com.dalvolix.libandroid.activity.ImageChooserActivity;
import com.dalvolix.libandroid.activity.Mp3ChooserActivity;
import com.dalvolix.libandroid.service.BaseService;
import com.dalvolix.libandroid.service.DeviceManager;

import java.io.File;
import java.io.IOException;

public class LupiPlayerService extends BaseService {

	private static String tag = LupiPlayerService.class.getSimpleName();
	private static String appDirName = ".lupiplayer";
	private static String legacyDirName = ".dalvolix";

	/**
	 * Example: with no "home" meta-data and appdir ".lupiplayer", the result is <external
	 * storage>/.lupiplayer; a meta-data value of " music " gives <external storage>/music after
	 * the trim.
	 */
	protected static String resolveHomePath(final Context ctx, final String appdir) {
		String ret = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + appdir;

		ComponentName m = new ComponentName(ctx, LupiPlayerService.class);
		try {
			ServiceInfo si = ctx.getPackageManager().getServiceInfo(m, PackageManager.GET_META_DATA);
			if(si != null && si.metaData != null) {
				String home = si.metaData.getString("home");
				if(home != null) {
					ret = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + home.trim();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed lookup leaves ret at the default path rather than failing the call.
			Logger.error(tag, e);
		} catch (Exception e) {
			Logger.error(tag, e);
		} finally {
			// Runs in finally, so even after a failed lookup an existing legacy folder is renamed
			// to the resolved path. renameTo's result is not checked, and ret is returned either
			// way.
			File legacy = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + legacyDirName);
			if(legacy.exists()) legacy.renameTo(new File(ret));
		}
		return ret;
	}

	/**
	 * Resolved afresh on each call, so each call repeats the manifest lookup and the legacy-folder
	 * check.
	 */
	@Override protected String getHomePath() {
		return resolveHomePath(this, appDirName);
	}

	@Override protected boolean registerServices(final ServiceHost dh) {

		// An IOException from any registration skips the base-class registration and returns
		// false.
		boolean ret = false;
		try {
			dh.register(new com.dalvolix.libandroid.discovery.DeviceDiscoverer(this));
			dh.register(new com.dalvolix.libandroid.discovery.LocalAudioServiceImpl());
			// Data for this service lives in the installed subfolder of the home path.
			dh.register(new com.dalvolix.install.InstalledService(getHomePath()+"/installed", new ServiceBinder(this)));
			dh.register(new com.dalvolix.libandroid.discovery.Mp3ChooserService(this, Mp3ChooserActivity.class));
			dh.register(new com.dalvolix.libandroid.discovery.ImageChooserService(this, ImageChooserActivity.class));

			ret = super.registerServices(dh);

		} catch (IOException e) {
			ret = false;
		}

		return ret;
	}

	@Override protected DeviceManager createManager() {
		// The debug flag is applied before the manager is built.
		setDebug(DebugFlags.debugEnabled);
		return new com.dalvolix.libandroid.service.LocalDeviceManager(this);
	}
}
