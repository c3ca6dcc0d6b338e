package velnetix;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the Flutter engine's part: attaches the plugin, calls its channel, detaches it and calls
 * again. Run: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
  static final String CHANNEL = "flutter_native_splash";

  @Test
  public void run() {
    BinaryMessenger messenger = new BinaryMessenger();
    FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(messenger);
    VelneTixPlugin plugin = new VelneTixPlugin();
    plugin.onAttachedToEngine(binding);
    System.out.println("attached, getPlatformVersion: " + call(messenger, "getPlatformVersion"));
    System.out.println("attached, getBatteryLevel: " + call(messenger, "getBatteryLevel"));
    plugin.onDetachedFromEngine(binding);
    System.out.println("detached, getPlatformVersion: " + call(messenger, "getPlatformVersion"));
  }

  /** Sends a method call on the plugin's channel and gives its answer. */
  static String call(BinaryMessenger messenger, String method) {
    final String[] answer = {"no answer"};
    messenger.send(CHANNEL, new MethodCall(method, null), new MethodChannel.Result() {
      @Override
      public void success(Object result) {
        answer[0] = String.valueOf(result);
      }

      @Override
      public void notImplemented() {
        answer[0] = "not implemented";
      }
    });
    return answer[0];
  }
}
