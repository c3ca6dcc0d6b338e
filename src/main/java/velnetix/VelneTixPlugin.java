/*
 * Registers a Flutter method channel named "flutter_native_splash" when attached to an engine and
 * answers calls on it. The only method answered with a result is "getPlatformVersion", which
 * returns "Android " followed by the OS release string; every other method gets notImplemented.
 */
package velnetix;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * VelneTixPlugin
 */
public class VelneTixPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_native_splash");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Only the handler is cleared; the channel object stays in the field until the next attach
    // replaces it.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else {
      result.notImplemented();
    }
  }
}
