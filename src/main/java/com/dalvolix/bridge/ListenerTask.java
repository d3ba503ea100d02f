/*
 * Runs the accept loop on the server's listener thread. Each accepted socket is bound to a new
 * connection using the server's params and handed to its own daemon ConnectionThread, so a slow
 * client never blocks accepting. The loop ends on interrupt, on stopping, which stop() sets before
 * closing the socket, or on an InterruptedIOException.
 */
package com.dalvolix.bridge;

import com.dalvolix.util.Logger;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

import org.apache.http.impl.DefaultHttpServerConnection;

class ListenerTask implements Runnable {
  
  final LocalHttpServer server;

  ListenerTask(final LocalHttpServer httpServer) {
    server = httpServer;
  }

  @Override
  public void run() {
    // Reset at start so that stopping starts out false for this run of the loop.
    server.stopping = false;
    Logger.log(LocalHttpServer.TAG + "(" + this + ")",
        "Listening on port " + server.serverSocket.getLocalPort());
    while (!Thread.interrupted() && !server.stopping) {
      Socket socket = null;
      try {
        socket = server.serverSocket.accept();
        final DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
        Logger.log(LocalHttpServer.TAG + "(" + this + ")",
            "Incoming connection from " + socket.getInetAddress());
        conn.bind(socket, server.params);
        final Thread t = new ConnectionThread(server, server.httpService, conn);
        // Daemon connection threads do not keep the JVM alive once the non-daemon listener thread
        // has ended.
        t.setDaemon(true);
        t.start();
      } catch (InterruptedIOException e) {
        Logger.log(LocalHttpServer.TAG + "(" + this + ")",
            "InterruptedIOException : " + e.getMessage());
        break;
      } catch (IOException e) {
        Logger.log(LocalHttpServer.TAG + "(" + this + ")",
            "I/O error initialising connection thread: " + e.getMessage());
        // Only this connection is dropped; stop, which sets stopping first, ends the loop.
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException ignored) {
          }
        }
      }
    }
    Logger.log(LocalHttpServer.TAG + "(" + this + ")", "Server Bye");
  }
}
