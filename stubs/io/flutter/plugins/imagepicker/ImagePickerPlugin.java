// Stand-in for the Flutter plugin io.flutter.plugins.imagepicker.ImagePickerPlugin (outside code): attaches and does nothing.
package io.flutter.plugins.imagepicker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class ImagePickerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
