// Stand-in for the Flutter engine's messenger: Maven Central does not serve the embedding.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/** Routes a method call by channel name to the handler set on that channel. */
public class BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  /** A channel with no handler answers notImplemented, as the engine does. */
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
    } else {
      handler.onMethodCall(call, result);
    }
  }
}
