/*
 * Checks FileCache's replace rule: putting the same File again under a key keeps it, while putting
 * a different File deletes the old one.
 */
package com.dalvolix.android.lupiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.File;

/** The asset cache keeps a file put again under its key, and deletes the one it replaces. */
public class FileCacheTest {
	@Test
	public void aFilePutAgainStaysAndAReplacedOneIsDeleted() throws Exception {
		FileCache cache = new FileCache();
		File a = File.createTempFile("asset", ".html");
		File b = File.createTempFile("asset", ".html");
		cache.putFile("html/a.html", a);
		cache.putFile("html/a.html", a);
		assertEquals(a, cache.getFile("html/a.html"));
		cache.putFile("html/a.html", b);
		assertFalse(a.exists());
		assertEquals(b, cache.getFile("html/a.html"));
	}
}
