/*
 * A Flutter plugin that, on engine attach, opens a method channel named by a StringCodec string.
 * It routes the channel's calls to a VibrationMethodHandler, which drives the system Vibrator
 * through VibratorController. Detaching clears the handler and drops the channel.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

import apkmanager.stringen.v1.StringCodec;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

/** The registrant's slot after url_launcher: vibration. */
public class AfterUrlLauncherFirstPlugin implements FlutterPlugin {
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        Vibrator vibrator = (Vibrator) binding.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        channel = new MethodChannel(binding.getBinaryMessenger(), StringCodec._se_v1("").intern());
        channel.setMethodCallHandler(new VibrationMethodHandler(new VibratorController(vibrator)));
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Assumes onAttachedToEngine ran, since channel is null otherwise.
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
