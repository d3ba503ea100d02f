/*
 * Checks that StorageManager.init takes the ResourceCache from the native service registered on a
 * ServiceHost, keeps the same cache across a second init, and disposes and forgets it on release.
 * Without a registered service, init throws and leaves nothing set.
 */
package com.dalvolix.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalvolix.standin.StandInCache;
import com.dalvolix.standin.StandInNativeService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StorageManager takes the device cache from the host's native service and gives it back. */
@RunWith(RobolectricTestRunner.class)
public class StorageManagerTest {
	private ServiceHost host;

	@Before
	public void host() {
		host = new ServiceHost() {
		};
		// StorageManager and StandInCache keep static state, so each test starts released and with
		// only the default device.
		StorageManager.release();
		StandInCache.reset();
	}

	@Test
	public void initTakesTheNativeCacheAndReleaseDisposesIt() throws Exception {
		host.register(new StandInNativeService());
		StorageManager.init();
		assertTrue(StorageManager.isReady());
		ResourceCache cache = StorageManager.getCache();
		StorageManager.init();
		assertSame(cache, StorageManager.getCache());
		StorageManager.release();
		assertTrue(cache.isDisposed());
		assertFalse(StorageManager.isReady());
		assertNull(StorageManager.getCache());
	}

	@Test
	public void withoutANativeServiceThereIsNoStorage() {
		try {
			// With no native service registered, init must throw StorageUnavailableException; the
			// empty catch is the passing path.
			StorageManager.init();
			fail();
		} catch (StorageUnavailableException e) {
		}
		assertFalse(StorageManager.isReady());
		assertNull(StorageManager.getCache());
	}
}
