/*
 * Robolectric tests on audio helpers, checked through ShadowAudioManager. AudioFocusController
 * goes through save, focus request, mute and speaker changes, then restore. AudioDeviceMonitor
 * receives output devices added and removed on the shadow and reports them to a DeviceListener
 * through a main-looper Handler, which is why the tests idle that looper. The wake lock and camera
 * helpers are checked for what still works when their service lookup gives nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;

/** M1-M3, M13: call audio on the AudioManager, output devices, and what "" service names leave of wake lock and camera. */
@RunWith(RobolectricTestRunner.class)
public class AudioDevicesTest {
    final Context context = RuntimeEnvironment.getApplication();
    final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    @Test
    public void callAudioFocusIsRequestedAndStateRestored() {
        // Mask 0x18 lets the controller make its own version provider and request factory.
        AudioFocusController controller = new AudioFocusController(context, (name, value) -> fail(name),
                audioManager, null, null, focusChange -> { }, 0x18, null);
        // Normal mode with the speaker on differs from the call state, so restoring it can be
        // observed.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        // Saving must come before the changes, because restoreAudioState puts back what was saved
        // here.
        controller.saveAudioState();
        controller.requestFocus();
        controller.setMicrophoneMute(true);
        controller.setSpeakerphoneOn(false);

        ShadowAudioManager shadow = shadowOf(audioManager);
        // The focus request is transient with voice-communication usage, and the mode switches to
        // in-communication.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        ShadowAudioManager.AudioFocusRequest request = shadow.getLastAudioFocusRequest();
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, request.durationHint);
        assertEquals(AudioAttributes.USAGE_VOICE_COMMUNICATION,
                request.audioFocusRequest.getAudioAttributes().getUsage());

        controller.restoreAudioState();
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertFalse(audioManager.isMicrophoneMute());
        assertTrue(audioManager.isSpeakerphoneOn());
        // Restoring also abandons the same AudioFocusRequest object that was requested.
        assertSame(request.audioFocusRequest, shadow.getLastAbandonedAudioFocusRequest());

        // The feature name is "": no device has it, nothing is logged.
        assertFalse(controller.checkSystemFeature());
    }

    @Test
    public void outputDevicesAreTracked() {
        AudioDeviceMonitor monitor = new AudioDeviceMonitor(audioManager, new Handler(Looper.getMainLooper()));
        List<String> seen = new ArrayList<>();
        monitor.startMonitoring(new DeviceMonitor.DeviceListener() {
            @Override
            public void onDeviceAdded(AudioDevice device) {
                seen.add("+" + device.name);
            }

            @Override
            public void onDeviceRemoved(AudioDevice device) {
                seen.add("-" + device.name);
            }
        });
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        AudioDeviceInfo telephony = AudioDeviceInfoBuilder.newBuilder()
                .setType(AudioDeviceInfo.TYPE_TELEPHONY).build();
        ShadowAudioManager shadow = shadowOf(audioManager);
        shadow.addOutputDevice(headset, true);
        // A telephony output is added too, but it never reaches the listener; only the headset
        // appears in seen.
        shadow.addOutputDevice(telephony, true);
        shadowOf(Looper.getMainLooper()).idle();

        // A new WiredHeadset instance counts as connected, so the match is not by identity.
        // Speaker is not connected because no speaker output was added.
        assertTrue(monitor.isConnected(new AudioDevice.WiredHeadset(null, 1, null)));
        assertFalse(monitor.isConnected(new AudioDevice.Speaker(null, 1, null)));

        shadow.removeOutputDevice(headset, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(monitor.isConnected(new AudioDevice.WiredHeadset(null, 1, null)));
        // Each callback records device.name, which is "Wired Headset" for both the add and the
        // remove.
        assertEquals(List.of("+Wired Headset", "-Wired Headset"), seen);
    }

    @Test
    public void wakeLockAndCameraStopAtTheHiddenServiceName() throws Exception {
        // getSystemService("") is null: the wake lock is never made, only a warning is logged.
        WakeLockController wakeLock = new WakeLockController(context);
        // Both allowed and wanted are set, yet no lock exists and wanted reads false afterwards.
        wakeLock.setAllowed(true);
        wakeLock.setWanted(true);
        assertNull(wakeLock.wakeLock);
        assertFalse(wakeLock.wanted);

        // No CameraManager: listing cameras throws; a camera object can still be made and registered.
        Camera2Factory cameras = new Camera2Factory(context);
        assertThrows(NullPointerException.class, cameras::c);
        cameras.d("0");
        assertEquals(0, cameras.executor.availableCameras());
    }
}
