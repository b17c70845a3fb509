// Stand-in for the Flutter plugin io.flutter.plugins.localauth.LocalAuthPlugin (outside code): attaches and does nothing.
package io.flutter.plugins.localauth;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class LocalAuthPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
