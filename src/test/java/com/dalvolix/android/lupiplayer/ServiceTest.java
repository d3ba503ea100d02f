/*
 * Checks how LupiPlayerService starts up, as seen through ContainerActivity. UI_BIND shows
 * "Initializing..." until the service binds; then the session list appears, the home folder exists
 * under external storage, and each listed service type is registered with ServiceHost. A "home"
 * meta-data entry on the service picks another folder and moves sessions stored in the legacy
 * .dalvolix folder into it.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.dalvolix.R;
import com.dalvolix.device.ServiceHost;
import com.dalvolix.device.ServiceType;
import com.dalvolix.install.InstalledService;
import com.dalvolix.libandroid.service.ui.fragment.UiScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * LupiPlayerService: the binding, the home folder and the services it registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	@Test
	public void bindingShowsInitializingThenTheSessionList() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		Host.bindService();
		ContainerActivity c = Robolectric.buildActivity(ContainerActivity.class).create().start().get();
		// Pending fragment transactions are run so that UI_BIND is attached before its view is
		// read.
		c.getSupportFragmentManager().executePendingTransactions();
		View wait = c.getSupportFragmentManager().findFragmentByTag(UiScreen.UI_BIND.name()).getView();
		assertEquals("Initializing...", ((TextView) wait.findViewById(R.id.textView)).getText().toString());
		Host.idle(0);
		assertNotNull(Host.screen(c, UiScreen.UI_LIST).getView());
		// With no meta-data the home folder is .lupiplayer.
		assertTrue(new File(ext, ".lupiplayer/installed").isDirectory());
		for (ServiceType t : new ServiceType[] { ServiceType.DISCOVERY_SERVICE, ServiceType.LOCALAUDIO_SERVICE,
				ServiceType.PAIRCONTENT_SERVICE, ServiceType.RECORD_SERVICE, ServiceType.IMAGE_SERVICE,
				ServiceType.VIBRATION_SERVICE, ServiceType.NATIVE_SERVICE })
			assertNotNull(t.name(), ServiceHost.getInstance().getService(t));
	}

	@Test
	public void theHomeMetaDataTakesTheLegacyFolderAndItsSessions() throws Exception {
		File ext = Environment.getExternalStorageDirectory();
		ServiceInfo si = Host.app().getPackageManager()
				.getServiceInfo(new ComponentName(Host.app(), LupiPlayerService.class), 0);
		si.metaData = new Bundle();
		// The surrounding spaces are trimmed, so the folder used is "mine".
		si.metaData.putString("home", " mine ");
		shadowOf(Host.app().getPackageManager()).addOrUpdateService(si);
		// A session stored in the legacy folder before start-up, which the list must then show.
		new InstalledService(ext + "/.dalvolix/installed", null).store("02:00:00:00:00:07", "Old", null);

		Fragment list = Host.screen(Host.start(), UiScreen.UI_LIST);
		Host.waitFor(() -> Host.texts(list.getView()).equals("Old\n"));
		assertFalse(new File(ext, ".dalvolix").exists());
		// The session moved to mine/installed, in a file named after the address with each colon
		// percent-encoded as %3A.
		assertTrue(new File(ext, "mine/installed/02%3A00%3A00%3A00%3A00%3A07.properties").isFile());
		assertFalse(new File(ext, ".lupiplayer").exists());
	}
}
