/*
 * Receives tagged trace output at three levels: exceptions, errors, debug messages.
 */
package com.bellevex.wywy.chat.service;

public interface MqttTraceHandler {

  void traceException(String tag, String message, Exception e);

  void traceError(String tag, String message);

  void traceDebug(String tag, String message);
}
