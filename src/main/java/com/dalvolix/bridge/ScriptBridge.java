package com.dalvolix.bridge;

public interface ScriptBridge {
  
  void shutdown();

  void evalScript(String script);

  void evalScriptThen(String script, Runnable callback);

  void invokeCallback(String callback, String kind, String value, String extra);

  boolean invokeCallbackWithResult(String callback, String string, String monitor, String kind,
      String extra);
}
