/*
 * Hands the image activity's completion broadcast back to ImageChooserService: it stores the
 * boolean result extra, false when absent, in resultReady and wakes the request thread waiting on
 * that object.
 */
package com.dalvolix.libandroid.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalvolix.util.Logger;

class ImageChooserReceiver extends BroadcastReceiver {
	final ImageChooserService outer;

	ImageChooserReceiver(ImageChooserService outer) {
		this.outer = outer;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.dalvolix.libandroid.systemservices.ACTION_IMGCOMPLETED")) {
			Logger.debug(ImageChooserService.logTag, "Got image chooser intent back");
			synchronized (outer.resultReady) {
				outer.resultReady.set(intent.getBooleanExtra("EXTRA_RESULT", false));
				outer.resultReady.notify();
			}
		}
	}
}
