// Stand-in for the Flutter plugin com.getui.getuiflut.GetuiflutPlugin (outside code): attaches and does nothing.
package com.getui.getuiflut;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class GetuiflutPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
