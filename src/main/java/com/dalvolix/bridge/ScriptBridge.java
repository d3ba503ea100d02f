/*
 * Hides the page host behind running script, loading a URL with a Runnable callback, and alert and
 * confirm dialogs that name a callback function.
 */
package com.dalvolix.bridge;

public interface ScriptBridge {
  
  void shutdown();

  void evalScript(String script);

  void loadPage(String url, Runnable callback);

  void alert(String title, String message, String okText, String callbackFunction);

  boolean confirm(String title, String message, String okText, String cancelText,
      String callbackFunction);
}
