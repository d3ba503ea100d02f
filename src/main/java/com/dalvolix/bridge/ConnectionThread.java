/*
 * Serves every HTTP request on one accepted connection through the shared HttpService until the
 * connection closes, the thread is interrupted or an error occurs. ListenerTask creates one of
 * these per socket, as a daemon thread. Each error kind is logged separately, and the connection
 * is always shut down on the way out.
 */
package com.dalvolix.bridge;

import com.dalvolix.util.Logger;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

class ConnectionThread extends Thread {
  
  final LocalHttpServer server;
  private final HttpService httpService;
  private final HttpServerConnection conn;

  public ConnectionThread(final LocalHttpServer httpServer, final HttpService httpservice, final HttpServerConnection conn) {
    super();
    this.server = httpServer;
    this.httpService = httpservice;
    this.conn = conn;
  }

  @Override
  public void run() {
    Logger.log(LocalHttpServer.TAG, "New connection thread");
    // One context is shared by all requests on this connection, so attributes set while handling
    // one request stay visible to the next.
    final HttpContext context = new BasicHttpContext(null);
    try {
      // Thread.interrupted() also clears the interrupt flag; the loop keeps serving keep-alive
      // requests on the same socket until one of the exits below.
      while (!Thread.interrupted() && this.conn.isOpen()) {
        this.httpService.handleRequest(this.conn, context);
      }
    } catch (ConnectionClosedException ex) {
      Logger.log(LocalHttpServer.TAG, "Client closed connection");
    } catch (IOException ex) {
      Logger.log(LocalHttpServer.TAG, "I/O error: " + ex.getMessage());
    } catch (HttpException ex) {
      Logger.log(LocalHttpServer.TAG, "Unrecoverable HTTP protocol violation: " + ex.getMessage());
    } finally {
      try {
        // Shutdown runs on every exit path, and its own I/O error is ignored so it cannot replace
        // the cause already logged.
        this.conn.shutdown();
      } catch (IOException ignore) {
      }
    }
  }

}
