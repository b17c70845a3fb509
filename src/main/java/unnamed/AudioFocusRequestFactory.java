/*
 * Builds an AudioFocusRequest from a focus-gain mode, an audio usage and a content type, and
 * attaches the caller's focus-change listener. The result is meant for
 * AudioManager.requestAudioFocus, and the builders used here exist only from API 26, so callers
 * must guard the SDK level.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import apkmanager.stringen.v1.H1eac45a2;

import kotlin.jvm.internal.Intrinsics;

/**
 * 创建音频焦点申请请求 {@link AudioFocusRequest}
 */
public final class AudioFocusRequestFactory {

    /**
     *
     * @param listener           焦点变化监听
     * @param audioFocusMode     焦点模式
     * @param audioAttributeUses 音频属性使用模式
     * @param contentType        音频内容类型
     * @return 音频焦点请求
     */
    @SuppressLint("NewApi")
    public final AudioFocusRequest buildAudioFocusRequest(
            AudioManager.OnAudioFocusChangeListener listener,
            int audioFocusMode,
            int audioAttributeUses,
            int contentType) {
        // Rejects a null listener before either builder runs.
        Intrinsics.checkNotNullParameter(listener, H1eac45a2._se_v1("").intern());
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(audioAttributeUses)
                .setContentType(contentType)
                .build();

        // Accepting delayed gain lets the system grant focus later instead of refusing it, and the
        // listener then receives the gain when it arrives.
        AudioFocusRequest audioFocusRequest
                = new AudioFocusRequest.Builder(audioFocusMode)
                .setAudioAttributes(audioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(listener)
                .build();
        Intrinsics.checkNotNull(audioFocusRequest, H1eac45a2._se_v1("").intern());
        return audioFocusRequest;
    }
}
