/*
 * Embeds a small HTTP server on localhost that serves files under a fixed context path. The
 * constructor binds the socket, configures HttpCore and starts a non-daemon listener thread
 * running ListenerTask. Lookups go to the FileResolver's cache first and then to fileOverrides, a
 * map of request paths to temp files that is filled by addFileOverride or by extracting a zip
 * archive. The map is guarded by synchronizing on itself. stop() closes the socket and deletes
 * every override file.
 */
package com.dalvolix.bridge;

import com.dalvolix.util.Logger;
import com.dalvolix.util.TempFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

public class LocalHttpServer {

  static final String TAG = LocalHttpServer.class.getSimpleName();
  /**
   * Volatile because stop() writes it on the caller's thread while ListenerTask reads it on the
   * listener thread.
   */
  volatile boolean stopping = false;
  /**
   * Keys always begin with "/"; every read and write holds the map's own lock because several
   * threads use it.
   */
  private Map fileOverrides = new HashMap();
  FileResolver resolver;
  final ServerSocket serverSocket;
  private int port;
  final HttpParams params;
  private final FileRequestHandler requestHandler;
  final HttpService httpService;
  private Thread listenerThread;
  private final String contextPath;

  public LocalHttpServer(final FileResolver resolver) {
    this(resolver, 0);
  }

  public LocalHttpServer(final FileResolver resolver, final int port) {
    try {
      contextPath = "/lupijs";
      this.resolver = resolver;
      // A port of 0, as in the one-argument constructor, binds any free port; the actual port is
      // read back for the URLs below.
      serverSocket = new ServerSocket(port);
      this.port = serverSocket.getLocalPort();
      params = new BasicHttpParams();
      // The 5000 ms socket timeout limits how long a connection thread waits on an idle client
      // before the read fails and the connection is shut down.
      params.setIntParameter("http.socket.timeout", 5000)
          .setIntParameter("http.socket.buffer-size", 8192)
          .setBooleanParameter("http.connection.stalecheck", false)
          .setBooleanParameter("http.tcp.nodelay", true)
          .setParameter("http.origin-server", "HttpComponents/1.1");
      // Set up the HTTP protocol processor
      final BasicHttpProcessor processor = new BasicHttpProcessor();
      processor.addInterceptor(new ResponseDate());
      processor.addInterceptor(new ResponseServer());
      processor.addInterceptor(new ResponseContent());
      processor.addInterceptor(new ResponseConnControl());
      // Set up request handlers
      this.requestHandler = new FileRequestHandler(this);
      final HttpRequestHandlerRegistry reg = new HttpRequestHandlerRegistry();
      // Only paths under this prefix reach the file handler; other paths match no handler.
      reg.register("/lupijs/*", this.requestHandler);
      // Set up the HTTP service
      this.httpService = new HttpService(processor, new DefaultConnectionReuseStrategy(),
          new DefaultHttpResponseFactory());
      this.httpService.setParams(params);
      this.httpService.setHandlerResolver(reg);
      // Start worker thread
      listenerThread = new Thread(new ListenerTask(this));
      // Non-daemon, so the JVM stays alive until stop() ends the loop.
      listenerThread.setDaemon(false);
      listenerThread.start();
    } catch (final IOException e) {
      // Lets an IOException, such as a port already in use, leave the constructor unchecked.
      throw sneakyThrow(e);
    }
  }

  /**
   * A missing leading slash is added, so "a.js" is looked up as "/a.js". An existing cache file
   * wins; otherwise the override is returned, which may be null.
   */
  public File resolveFile(final String url) {
    String rUrl = url;
    if (!rUrl.startsWith("/")) {
      rUrl = "/" + rUrl;
    }
    File resourceFile = resolver.findCacheFile(rUrl);
    if (resourceFile == null || !resourceFile.exists()) {
      synchronized (fileOverrides) {
        resourceFile = (File) fileOverrides.get(rUrl);
      }
    }
    Logger.log(TAG, "URL= " + rUrl + " : " + resourceFile);
    return resourceFile;
  }

  public String getIndexUrl() {
    return "http://localhost:" + this.port + contextPath + "/index.html";
  }

  /**
   * Returns false for a null or missing file and for any failure during extraction, which is
   * logged.
   */
  public boolean loadArchive(final File file) {
    if (file == null || !file.exists()) {
      return false;
    }
    try {
      return extractArchive(file.getAbsolutePath());
    } catch (final Exception e) {
      Logger.log(TAG, e);
    }
    return false;
  }

  /**
   * Always returns true; a previous mapping for the same path is replaced without its file being
   * deleted.
   */
  public boolean addFileOverride(String uri, final File resourceFile) {
    if (!uri.startsWith("/")) {
      uri = "/" + uri;
    }
    synchronized (fileOverrides) {
      fileOverrides.put(uri, resourceFile);
    }
    return true;
  }

  public String getSysloadUrl() {
    return "http://localhost:" + this.port + contextPath + "/dalvolix/sysload.html";
  }

  public boolean extractArchive(final String zipFileName) throws IOException {
    // The stream is opened before the overrides are cleared, so a file that cannot be opened
    // leaves them intact.
    final ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFileName));
    final byte[] buffer = new byte[10240];
    ZipEntry ze = null;
    synchronized (fileOverrides) {
      // The overrides are the server's own temp files: fetched, extracted, imported or scaled.
      for (final Object file : fileOverrides.values()) {
        ((File) file).delete();
      }
      fileOverrides.clear();
    }
    try {
      // A failure part-way leaves the entries read so far registered and the earlier overrides
      // already gone.
      while ((ze = zin.getNextEntry()) != null) {
        Logger.log(TAG, "unziping " + ze.getName());
        if (ze.isDirectory()) {
          continue;
        }
        // Each non-directory entry is copied into a new temp file and registered under "/" plus
        // the entry name.
        final File newFile = TempFiles.create();
        final FileOutputStream fos = new FileOutputStream(newFile);
        try {
          int n;
          while ((n = zin.read(buffer)) != -1) {
            fos.write(buffer, 0, n);
          }
        } finally {
          fos.close();
        }
        final String newName = "/" + ze.getName();
        File oldFile = null;
        synchronized (fileOverrides) {
          oldFile = (File) fileOverrides.put(newName, newFile);
        }
        // A repeated entry name replaces the earlier temp file, which is deleted here.
        if (oldFile != null && oldFile.exists()) {
          oldFile.delete();
        }
      }
    } finally {
      zin.close();
    }
    return true;
  }

  public String getSysreloadUrl() {
    return "http://localhost:" + this.port + contextPath + "/dalvolix/sysreload.html";
  }

  /**
   * Returns early when no listener is running, so a second call does nothing.
   */
  public void stop() {
    if (listenerThread == null) {
      return;
    }
    if (!listenerThread.isAlive()) {
      listenerThread = null;
      return;
    }
    if (listenerThread.isInterrupted()) {
      listenerThread = null;
      return;
    }
    Logger.log(TAG, "STOP...");
    // Set before the socket is closed, so the accept failure that follows finds the loop already
    // told to end.
    stopping = true;
    try {
      // serverSocket is final and closed here, so this instance cannot listen again.
      serverSocket.close();
    } catch (final Exception e1) {
    }
    listenerThread.interrupt();
    listenerThread = null;
    synchronized (fileOverrides) {
      // The overrides are the server's own temp files: fetched, extracted, imported or scaled.
      for (final Object file : fileOverrides.values()) {
        ((File) file).delete();
      }
      fileOverrides.clear();
    }
  }

  // Lets a checked exception pass through a constructor that does not declare it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
