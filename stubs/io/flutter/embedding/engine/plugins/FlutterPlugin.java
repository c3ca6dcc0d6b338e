// Stand-in for the Flutter engine's plugin interface: Maven Central does not serve the embedding.
package io.flutter.embedding.engine.plugins;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterPlugin {
  void onAttachedToEngine(FlutterPluginBinding binding);

  void onDetachedFromEngine(FlutterPluginBinding binding);

  /** What the engine hands a plugin when it attaches it. */
  class FlutterPluginBinding {
    private final BinaryMessenger binaryMessenger;

    public FlutterPluginBinding(BinaryMessenger binaryMessenger) {
      this.binaryMessenger = binaryMessenger;
    }

    public BinaryMessenger getBinaryMessenger() {
      return binaryMessenger;
    }
  }
}
