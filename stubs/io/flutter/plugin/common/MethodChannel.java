// Stand-in for the Flutter engine's method channel: Maven Central does not serve the embedding.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  /** A null handler takes the channel's handler away. */
  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setHandler(name, handler);
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void notImplemented();
  }
}
