/*
 * Turns single vibrations, patterns and per-step intensities into calls on one Vibrator. On SDK 26
 * and up it uses VibrationEffect; below that it uses the older vibrate overloads. Patterns arrive
 * as Integer lists and are widened to the long[] timings that both APIs take.
 */
package unnamed;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.List;

/** Runs the vibration calls on the device's vibrator; a waveform on SDK 26 and up. */
public class VibratorController {
    private final Vibrator vibrator;

    public VibratorController(Vibrator vibrator) {
        this.vibrator = vibrator;
    }

    public Vibrator getVibrator() {
        return vibrator;
    }

    public void vibrate(int duration, int amplitude) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Devices without amplitude control get DEFAULT_AMPLITUDE instead of the requested
            // amplitude.
            int strength = vibrator.hasAmplitudeControl() ? amplitude : VibrationEffect.DEFAULT_AMPLITUDE;
            vibrator.vibrate(VibrationEffect.createOneShot(duration, strength));
        } else {
            vibrator.vibrate(duration);
        }
    }

    public void vibratePattern(List<Integer> pattern, int repeat) {
        long[] timings = toLongs(pattern);
        if (Build.VERSION.SDK_INT >= 26) {
            // repeat is the index in timings to loop back to, or -1 for no repeat, as both
            // platform calls define it.
            vibrator.vibrate(VibrationEffect.createWaveform(timings, repeat));
        } else {
            vibrator.vibrate(timings, repeat);
        }
    }

    public void vibratePatternWithIntensities(List<Integer> pattern, int repeat, List<Integer> intensities) {
        if (Build.VERSION.SDK_INT >= 26) {
            int[] amplitudes = new int[intensities.size()];
            for (int i = 0; i < amplitudes.length; i++) {
                amplitudes[i] = intensities.get(i);
            }
            // createWaveform throws IllegalArgumentException unless timings and amplitudes have
            // the same length and each amplitude is between 0 and 255.
            vibrator.vibrate(VibrationEffect.createWaveform(toLongs(pattern), amplitudes, repeat));
        } else {
            // Below SDK 26 the intensities are dropped and only the timings play.
            vibratePattern(pattern, repeat);
        }
    }

    private static long[] toLongs(List<Integer> values) {
        long[] longs = new long[values.size()];
        for (int i = 0; i < longs.length; i++) {
            // Auto-unboxing throws NullPointerException on a null element.
            longs[i] = values.get(i);
        }
        return longs;
    }
}
