/*
 * Wraps AudioManager to take and release audio focus for a voice-style session, and to switch the
 * microphone, speakerphone and Bluetooth SCO. Focus settings (gain, usage, flags, stream type,
 * mode) live in mutable fields that requestFocus reads, so setters must run before it to take
 * effect. saveAudioState snapshots the system mode, mute and speaker state, and restoreAudioState
 * writes that snapshot back and abandons focus, so the expected order is save, request, then
 * restore. The SDK level reported by the injected provider picks between the AudioFocusRequest API
 * and the older stream-based calls.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import apkmanager.stringen.v1.H1eac45a2;

import kotlin.jvm.internal.Intrinsics;

public final class AudioFocusController {

    /**
     * Only read by the stream-based focus call below API 26; it stays 0 unless setStreamType is
     * called.
     */
    public int streamType;
    public int audioMode;
    public int focusGain;
    public int audioUsage;
    public int focusFlags;

    public final Context context;
    public final AudioEventLogger analytics;
    public final AudioManager audioManager;
    public final BuildVersionProvider buildVersion;
    public final AudioFocusRequestFactory focusRequestFactory;
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener;

    /**
     * Set by requestFocus on API 26 and up and kept so restoreAudioState can abandon that same
     * request; null before the first request and after a restore.
     */
    public AudioFocusRequest focusRequest;
    /**
     * Snapshot written by saveAudioState; if a restore runs without a prior save, these fields
     * hold 0, false and false.
     */
    public int savedAudioMode;
    public boolean savedMicMuted;
    public boolean savedSpeakerOn;

    public AudioFocusController(Context context,
                                AudioEventLogger analytics,
                                AudioManager audioManager,
                                BuildVersionProvider buildVersion,
                                AudioFocusRequestFactory focusRequestFactory,
                                AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        Intrinsics.checkNotNull(context, H1eac45a2._se_v1("").intern());
        Intrinsics.checkNotNull(analytics, H1eac45a2._se_v1("").intern());
        Intrinsics.checkNotNull(audioManager, H1eac45a2._se_v1("").intern());
        Intrinsics.checkNotNull(buildVersion, H1eac45a2._se_v1("").intern());
        Intrinsics.checkNotNull(focusRequestFactory, H1eac45a2._se_v1("").intern());
        Intrinsics.checkNotNull(focusChangeListener, H1eac45a2._se_v1("").intern());

        this.context = context;
        this.analytics = analytics;
        this.audioManager = audioManager;
        this.buildVersion = buildVersion;
        this.focusRequestFactory = focusRequestFactory;
        this.focusChangeListener = focusChangeListener;

        // Defaults suit a call: communication mode, transient focus, voice-communication usage and
        // the audibility-enforced flag. Each can be changed by its setter before requestFocus.
        this.audioMode = AudioManager.MODE_IN_COMMUNICATION;
        this.focusGain = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
        this.audioUsage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
        this.focusFlags = AudioAttributes.FLAG_AUDIBILITY_ENFORCED;
    }

    public AudioFocusController(Context context,
                                AudioEventLogger analytics,
                                AudioManager audioManager,
                                BuildVersionProvider buildVersion,
                                AudioFocusRequestFactory focusRequestFactory,
                                AudioManager.OnAudioFocusChangeListener focusChangeListener,
                                int defaultsMask,
                                DefaultArgsMarker marker) {
        // Bits 8 and 0x10 of the mask replace the given arguments with default instances.
        this(context, analytics, audioManager,
                (defaultsMask & 8) != 0 ? new BuildVersionProvider() : buildVersion,
                (defaultsMask & 0x10) != 0 ? new AudioFocusRequestFactory() : focusRequestFactory,
                focusChangeListener);
    }

    @SuppressLint("NewApi")
    public void requestFocus() {
        // The SDK level comes from the provider rather than from Build.VERSION directly, so this
        // branch follows whatever getSdkInt reports.
        if (buildVersion.getSdkInt() >= Build.VERSION_CODES.O) {
            focusRequest = focusRequestFactory.buildAudioFocusRequest(focusChangeListener,
                    focusGain,
                    audioUsage,
                    focusFlags);

            // The factory may return null; then no focus is requested on this path, but the mode
            // below is still set.
            if (focusRequest != null) {
                audioManager.requestAudioFocus(focusRequest);
            }
        } else {
            audioManager.requestAudioFocus(focusChangeListener,
                    streamType,
                    focusGain);
        }
        // Runs on both paths and whether or not focus was granted, since the results of the focus
        // requests are not checked.
        audioManager.setMode(audioMode);
    }


    @SuppressLint("NewApi")
    public void restoreAudioState() {
        // Puts back the values captured by saveAudioState before focus is released.
        audioManager.setMode(savedAudioMode);
        setMicrophoneMute(savedMicMuted);
        setSpeakerphoneOn(savedSpeakerOn);

        if (buildVersion.getSdkInt() >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
            // Cleared so that a second restore does not abandon the same request again.
            focusRequest = null;
        } else {
            audioManager.abandonAudioFocus(focusChangeListener);
        }
    }

    public void setFocusFlags(int audibility) {
        this.focusFlags = audibility;
    }

    public void setAudioUsage(int audioUsage) {
        this.audioUsage = audioUsage;
    }

    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    public void setFocusGain(int gain) {
        this.focusGain = gain;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setMicrophoneMute(boolean enable) {
        audioManager.setMicrophoneMute(enable);
    }

    public void setSpeakerphoneOn(boolean enable) {
        audioManager.setSpeakerphoneOn(enable);
    }

    public void setBluetoothSco(boolean enable) {
        if (enable) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
    }

    /**
     * Returns the configured mode that requestFocus will apply, not the mode currently set on the
     * AudioManager.
     */
    public int getAudioMode() {
        return audioMode;
    }

    public void saveAudioState() {
        savedAudioMode = audioManager.getMode();
        savedMicMuted = audioManager.isMicrophoneMute();
        savedSpeakerOn = audioManager.isSpeakerphoneOn();
    }

    /**
     * Asks the package manager about one fixed system feature, logs an analytics event only when
     * it is present, and returns the result of the check.
     */
    public boolean checkSystemFeature() {
        boolean hasFeature = context.getPackageManager()
                .hasSystemFeature(H1eac45a2._se_v1("").intern());

        if (hasFeature) {
            analytics.logEvent(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
        }

        return hasFeature;
    }
}
