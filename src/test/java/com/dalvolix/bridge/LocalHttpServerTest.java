/*
 * Runs LocalHttpServer on localhost under Robolectric and drives it with HttpURLConnection
 * requests. Each test gets a fresh server that resolves app assets through CachingAssetResolver
 * and is stopped afterwards, and request paths are appended to a base URL cut from getIndexUrl.
 * The tests cover asset bodies and content types, the 404 and 501 answers, an encoded parent path
 * that must not leave the resolver's folder, and zip archives and file overrides that are served
 * until a new archive replaces them.
 */
package com.dalvolix.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvolix.android.lupiplayer.CachingAssetResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The page server on localhost: assets, the 404 page, refused paths and methods, the rom archive.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalHttpServerTest {
	private final LocalHttpServer server = new LocalHttpServer(new CachingAssetResolver(RuntimeEnvironment.getApplication()));
	/**
	 * Dropping "index.html" leaves the server root ending in a slash, so the tests append paths
	 * such as "dalvolix/nothing.html" directly.
	 */
	private final String base = server.getIndexUrl().replace("index.html", "");

	@After
	public void stop() {
		// servesTheRomArchiveAndOverrides already stops the server itself, so for that test this
		// is a second stop call.
		server.stop();
	}

	@Test
	public void servesAssetsWithTheirTypeAndNamesWhatIsMissing() throws Exception {
		HttpURLConnection c = open(server.getSysloadUrl(), "GET");
		assertEquals(200, c.getResponseCode());
		assertEquals("text/html", c.getContentType());
		assertEquals(asset("html/dalvolix/sysload.html"), body(c));

		c = open(base + "dalvolix/nothing.html", "GET");
		assertEquals(404, c.getResponseCode());
		assertTrue(body(c).contains("File /dalvolix/nothing.html not found"));

		assertEquals(501, open(server.getSysloadUrl(), "DELETE").getResponseCode());
	}

	@Test
	public void refusesPathsOutOfTheResolversFolder() throws Exception {
		final File dir = Files.createTempDirectory("lhs").toFile();
		new File(dir, "www").mkdir();
		Files.write(new File(dir, "www/page.html").toPath(), "page".getBytes());
		Files.write(new File(dir, "secret.txt").toPath(), "secret".getBytes());
		LocalHttpServer files = new LocalHttpServer(new FileResolver() {
			public File findFile(String path) {
				// The resolver joins the request path onto www with no check of its own, so any
				// refusal of ../secret.txt has to come from the server.
				return new File(dir, "www" + path);
			}

			public File findCacheFile(String path) {
				return null;
			}
		});
		try {
			String www = files.getIndexUrl().replace("index.html", "");
			assertEquals("page", body(open(www + "page.html", "GET")));
			// %2E%2E is the percent-encoded "..". Once decoded it would reach secret.txt one level
			// above www, and the server must answer 404 instead of sending its text.
			assertEquals(404, open(www + "%2E%2E/secret.txt", "GET").getResponseCode());
		} finally {
			files.stop();
		}
	}

	@Test
	public void servesTheRomArchiveAndOverrides() throws Exception {
		assertFalse(server.loadArchive(new File("no-such.zip")));
		assertTrue(server.loadArchive(zip("index.html", "<p>rom</p>", "css/a.css", "p{}")));
		HttpURLConnection c = open(server.getIndexUrl(), "GET");
		assertEquals("<p>rom</p>", body(c));
		// The query string "?3" is ignored when the entry is looked up, and the content type comes
		// from the .css extension.
		c = open(base + "css/a.css?3", "GET");
		assertEquals("text/css", c.getContentType());
		assertEquals("p{}", body(c));

		File js = File.createTempFile("lib", ".js");
		Files.write(js.toPath(), "go();".getBytes());
		assertTrue(server.addFileOverride("lib/x.js", js));
		c = open(base + "lib/x.js", "GET");
		assertEquals("text/javascript", c.getContentType());
		assertEquals("go();", body(c));

		// A new archive replaces every entry of the last one.
		assertTrue(server.loadArchive(zip("index.html", "<p>two</p>")));
		assertEquals("<p>two</p>", body(open(server.getIndexUrl(), "GET")));
		assertEquals(404, open(base + "css/a.css", "GET").getResponseCode());

		// Stopped, it soon refuses connections (a close lands once the blocked accept wakes).
		server.stop();
		// Polls every 20 ms for at most 10 seconds until a connect is refused; a connect that
		// succeeds is closed and tried again.
		for (long end = System.currentTimeMillis() + 10000;; Thread.sleep(20)) {
			try {
				new Socket("localhost", new URL(base).getPort()).close();
			} catch (ConnectException e) {
				break;
			}
			assertTrue("still listening", System.currentTimeMillis() < end);
		}
	}

	private static HttpURLConnection open(String url, String method) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		return c;
	}

	private static String body(HttpURLConnection c) throws Exception {
		// HttpURLConnection throws from getInputStream on 4xx and 5xx answers, so error pages have
		// to be read from the error stream.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static String asset(String name) throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Arguments alternate entry name and text; an odd count fails with
	 * ArrayIndexOutOfBoundsException when the last name has no text.
	 */
	private static File zip(String... nameAndText) throws Exception {
		File f = File.createTempFile("rom", ".zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < nameAndText.length; i += 2) {
			zip.putNextEntry(new ZipEntry(nameAndText[i]));
			zip.write(nameAndText[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return f;
	}
}
