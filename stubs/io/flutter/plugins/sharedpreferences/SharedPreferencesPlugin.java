// Stand-in for the Flutter plugin io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin (outside code): attaches and does nothing.
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
