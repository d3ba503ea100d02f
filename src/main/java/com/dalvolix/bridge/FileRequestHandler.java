/*
 * Answers GET, HEAD and POST requests for files with a fixed resource prefix. The prefix is
 * stripped from the decoded URI, then the query or ';' parameters, and the file is looked up
 * through the server's resolver and then through the server's own resolveFile. A missing file, or
 * any path with a ".." segment, gets a 404 whose HTML body comes from NotFoundContentProducer. A
 * found file is sent uncached, with a content type chosen by its extension.
 */
package com.dalvolix.bridge;

import com.dalvolix.util.Logger;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.util.EntityUtils;

class FileRequestHandler implements HttpRequestHandler {

  final LocalHttpServer server;

  FileRequestHandler(final LocalHttpServer httpServer) {
    server = httpServer;
  }

  @Override
  public void handle(final HttpRequest request, final HttpResponse response,
      final HttpContext context) throws HttpException, IOException {
    // The method is upper-cased with a fixed locale, so "get" is accepted whatever the default
    // locale; any other method throws MethodNotSupportedException.
    final String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
    if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
      throw new MethodNotSupportedException(method + " method not supported");
    }
    final String target = request.getRequestLine().getUri();

    // The body of a POST is read fully into memory only to log its length.
    if (request instanceof HttpEntityEnclosingRequest) {
      final HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
      final byte[] entityContent = EntityUtils.toByteArray(entity);
      Logger.log(LocalHttpServer.TAG, "Incoming entity content (bytes): " + entityContent.length);
    }
    Logger.log(LocalHttpServer.TAG, "Decoded Uri: " + URLDecoder.decode(target, "UTF-8"));

    // Decoding comes before the query is cut, so an encoded %3F also ends the path.
    final String decoded = URLDecoder.decode(target, "UTF-8");
    String path;
    if (decoded.startsWith("/lupijs")) {
      path = decoded.substring("/lupijs".length());
    } else {
      path = decoded;
    }
    // '?' takes priority and ';' is used only when there is no '?'. "/a/b.js?v=2" gives end 7 and
    // file "/a/b.js"; an end of 0, from a leading '?', keeps the whole string.
    int end = path.indexOf('?');
    if (end < 0) {
      end = path.indexOf(';');
    }
    final String file = path.substring(0, (end > 0) ? end : path.length());
    File resourceFile = null;
    // A path with a ".." segment skips both lookups and always gets the 404 below.
    if (!hasParentSegment(file)) {
      // The resolver is tried first; server.resolveFile then checks the cache and the override
      // map.
      resourceFile = server.resolver.findFile(file);
      if (resourceFile == null || !resourceFile.exists()) {
        resourceFile = server.resolveFile(file);
      }
    }
    if (resourceFile == null || !resourceFile.exists()) {
      response.setStatusCode(404);
      final EntityTemplate body = new EntityTemplate(new NotFoundContentProducer(this, file));
      body.setContentType("text/html; charset=UTF-8");
      response.setEntity(body);
      Logger.log(LocalHttpServer.TAG, "File " + file + " not found");
      return;
    }
    // These headers and a past Expires value stop clients from caching served files.
    response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Expires", "Mon, 26 Jul 1997 05:00:00 GMT");
    response.setStatusCode(200);
    FileEntity body;
    // The type is chosen only for all-lower or all-upper extensions; "app.Js" or any other
    // extension falls back to text/html.
    if (file.endsWith(".swf") || file.endsWith(".SWF")) {
      body = new FileEntity(resourceFile, "application/x-shockwave-flash");
    } else if (file.endsWith(".js") || file.endsWith(".JS")) {
      body = new FileEntity(resourceFile, "text/javascript");
    } else if (file.endsWith(".css") || file.endsWith(".CSS")) {
      Logger.log(LocalHttpServer.TAG, "set css type");
      body = new FileEntity(resourceFile, "text/css");
    } else {
      body = new FileEntity(resourceFile, "text/html");
    }
    response.setEntity(body);
    Logger.log(LocalHttpServer.TAG, "Serving file " + file);
  }

  /**
   * Splits on both slash and backslash, so "a/../b" and "a\..\b" are true, while "a..b" and "..a"
   * are false.
   */
  private static boolean hasParentSegment(final String path) {
    for (final String segment : path.split("[/\\\\]")) {
      if (segment.equals("..")) {
        return true;
      }
    }
    return false;
  }
}
