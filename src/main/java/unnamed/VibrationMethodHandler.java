/*
 * Answers Flutter method-channel calls by driving a VibratorController. The method name is first
 * turned into an index, and a second switch runs the action and replies once through result. The
 * actions are cancelling, reporting amplitude control, starting a vibration, or simply reporting
 * true; any other name gets notImplemented.
 */
package unnamed;

import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

public class VibrationMethodHandler
implements MethodChannel.MethodCallHandler {
    public final VibratorController controller;

    public VibrationMethodHandler(VibratorController controller) {
        this.controller = controller;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String method = methodCall.method;
        int index = -1;
        // Uses hash code, then equals, so a name that merely shares a hash with a known one stays
        // at index -1 and reaches the default branch.
        switch (method.hashCode()) {
            case -1367724422:
                if (!method.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                index = 0;
                break;
            case 86129172:
                if (!method.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                index = 1;
                break;
            case 451310959:
                if (!method.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                index = 2;
                break;
            case 890723587:
                if (!method.equals(StringCodec._se_v1("").intern())) {
                    break;
                }
                index = 3;
                break;
            default:
                break;
        }
        switch (index) {
            case 0:
                this.controller.getVibrator().cancel();
                result.success(null);
                break;
            case 1:
                // hasAmplitudeControl exists only from API level 26, so older devices always
                // report false.
                if (Build.VERSION.SDK_INT >= 26) {
                    result.success(this.controller.getVibrator().hasAmplitudeControl());
                    break;
                }
                result.success(Boolean.FALSE);
                break;
            case 2: {
                // All five arguments must be present: each Integer is unboxed and each List is
                // dereferenced, so a missing one throws before any vibration starts or any reply
                // is sent.
                int duration = (Integer)methodCall.argument(StringCodec._se_v1("").intern());
                List pattern = (List)methodCall.argument(StringCodec._se_v1("").intern());
                int repeat = (Integer)methodCall.argument(StringCodec._se_v1("").intern());
                List intensities = (List)methodCall.argument(StringCodec._se_v1("").intern());
                int amplitude = (Integer)methodCall.argument(StringCodec._se_v1("").intern());
                // A non-empty pattern takes precedence over duration, and intensities are used
                // only alongside a pattern. For example, an empty pattern with non-empty
                // intensities calls vibrate(duration, amplitude).
                if (pattern.size() > 0 && intensities.size() > 0) {
                    this.controller.vibratePatternWithIntensities(pattern, repeat, intensities);
                } else if (pattern.size() > 0) {
                    this.controller.vibratePattern(pattern, repeat);
                } else {
                    this.controller.vibrate(duration, amplitude);
                }
                result.success(null);
                break;
            }
            case 3:
                result.success(Boolean.TRUE);
                break;
            default:
                result.notImplemented();
                break;
        }
    }
}
