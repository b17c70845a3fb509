/*
 * A Flutter plugin that keeps the engine binding while attached and builds a FlutterPluginHandler
 * once an activity attaches. The handler is built from the activity, the messenger, the texture
 * and platform-view registries, an i11 instance and this plugin. Detaching from the activity
 * disposes the handler, and a configuration change disposes it and then builds a new one.
 */
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/** The registrant's slot after path_provider: code scanning, made once the activity is attached. */
public class AfterPathProviderFirstPlugin implements FlutterPlugin, ActivityAware, i11.b {
    private FlutterPluginBinding flutterBinding;
    private FlutterPluginHandler handler;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        flutterBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        flutterBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        // Needs onAttachedToEngine first, since flutterBinding is read here and would otherwise be
        // null.
        handler = new FlutterPluginHandler(binding.getActivity(), flutterBinding.getBinaryMessenger(), new i11(), this,
                flutterBinding.getTextureRegistry(), flutterBinding.getPlatformViewRegistry());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // The handler is rebuilt afterwards by onReattachedToActivityForConfigChanges.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        if (handler != null) {
            handler.dispose();
            handler = null;
        }
    }
}
