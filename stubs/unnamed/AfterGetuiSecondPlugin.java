// Stand-in for placeholder slot for a Flutter plugin not in this commit: attaches and does nothing.
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class AfterGetuiSecondPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
