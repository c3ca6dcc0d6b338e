/*
 * Checks that VelneTixPlugin answers on its channel only while attached: getPlatformVersion gives
 * "Android " plus the release, and getBatteryLevel answers not implemented.
 */
package velnetix;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VelneTixPluginTest {
  @Test
  public void channelAnswersWhileAttachedOnly() {
    BinaryMessenger messenger = new BinaryMessenger();
    FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(messenger);
    VelneTixPlugin plugin = new VelneTixPlugin();
    plugin.onAttachedToEngine(binding);
    assertEquals("Android " + Build.VERSION.RELEASE, PluginExample.call(messenger, "getPlatformVersion"));
    assertEquals("not implemented", PluginExample.call(messenger, "getBatteryLevel"));

    // After detaching, the same getPlatformVersion call must come back not implemented.
    plugin.onDetachedFromEngine(binding);
    assertEquals("not implemented", PluginExample.call(messenger, "getPlatformVersion"));
  }
}
