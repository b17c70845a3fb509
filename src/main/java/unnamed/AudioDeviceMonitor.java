/*
 * Watches the device's audio outputs and maps platform device type codes onto four AudioDevice
 * kinds: Bluetooth, Earpiece, Speaker and WiredHeadset. isConnected scans the current output
 * devices for one whose type fits the requested kind. startMonitoring stores a listener, then
 * registers the object as an AudioDeviceCallback on the given Handler. After that, add and remove
 * events are translated by toAudioDevice and forwarded to that listener. Device types that map to
 * no kind are dropped from the events.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import apkmanager.stringen.v1.StringCodec;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class AudioDeviceMonitor extends AudioDeviceCallback implements DeviceMonitor {

    public final AudioManager audioManager;

    public final Handler handler;

    /**
     * Null until startMonitoring runs; the callbacks check it for each device and drop the event
     * while it is null.
     */
    public DeviceMonitor.DeviceListener listener;

    public AudioDeviceMonitor(AudioManager audioManager, Handler handler) {
        Intrinsics.checkNotNullParameter(
                audioManager,
                StringCodec._se_v1("").intern());
        Intrinsics.checkNotNullParameter(
                handler,
                StringCodec._se_v1("").intern());
        this.audioManager = audioManager;
        this.handler = handler;
    }

    @Override
    public boolean isConnected(AudioDevice audioDevice) {
        Intrinsics.checkNotNullParameter(
                audioDevice,
                StringCodec._se_v1("").intern());
        // 2 selects the output devices
        AudioDeviceInfo[] devices =
                this.audioManager.getDevices(2);
        Intrinsics.checkNotNullExpressionValue(
                devices,
                StringCodec._se_v1("").intern());
        int length = devices.length;
        for (int index = 0; index < length; index++) {
            AudioDeviceInfo audioDeviceInfo = devices[index];
            Intrinsics.checkNotNullExpressionValue(
                    audioDeviceInfo,
                    StringCodec._se_v1("").intern());
            if (matchesType(audioDeviceInfo, audioDevice)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean startMonitoring(DeviceMonitor.DeviceListener deviceListener) {
        Intrinsics.checkNotNullParameter(
                deviceListener,
                StringCodec._se_v1("").intern());
        // The listener is stored before registration so that a callback arriving right after
        // registration already finds it.
        this.listener = deviceListener;
        this.audioManager.registerAudioDeviceCallback(this, this.handler);
        return true;
    }

    /**
     * Types 7 and 8 always, and 26 and 27 from SDK 31 on, become Bluetooth carrying the product
     * name. Types 3, 4 and 22 become WiredHeadset, 1 Earpiece and 2 Speaker. Any other type yields
     * null, which both callbacks filter out.
     */
    public final AudioDevice toAudioDevice(AudioDeviceInfo audioDeviceInfo) {
        Intrinsics.checkNotNullParameter(
                audioDeviceInfo,
                StringCodec._se_v1("").intern());
        if (audioDeviceInfo.getType() == 7 || audioDeviceInfo.getType() == 8) {
            String productName = audioDeviceInfo.getProductName().toString();
            return new AudioDevice.Bluetooth(productName);
        }
        if (Build.VERSION.SDK_INT >= 31
                && (audioDeviceInfo.getType() == 26 || audioDeviceInfo.getType() == 27)) {
            String productName = audioDeviceInfo.getProductName().toString();
            return new AudioDevice.Bluetooth(productName);
        }
        if (audioDeviceInfo.getType() != 3
                && audioDeviceInfo.getType() != 4
                && audioDeviceInfo.getType() != 22) {
            if (audioDeviceInfo.getType() == 1) {
                return new AudioDevice.Earpiece(null, 1, null);
            }
            if (audioDeviceInfo.getType() == 2) {
                return new AudioDevice.Speaker(null, 1, null);
            }
            return null;
        }
        return new AudioDevice.WiredHeadset(null, 1, null);
    }

    /**
     * Tests the device type against the code set of the requested kind. Type 22 counts for
     * WiredHeadset only from SDK 26, and 26 or 27 count for Bluetooth only from SDK 31.
     */
    public final boolean matchesType(AudioDeviceInfo audioDeviceInfo, AudioDevice audioDevice) {
        Intrinsics.checkNotNullParameter(
                audioDeviceInfo,
                StringCodec._se_v1("").intern());
        Intrinsics.checkNotNullParameter(
                audioDevice,
                StringCodec._se_v1("").intern());
        if (audioDevice instanceof AudioDevice.Bluetooth) {
            return audioDeviceInfo.getType() == 7
                    || audioDeviceInfo.getType() == 8
                    ||
                    (Build.VERSION.SDK_INT >= 31
                            && (audioDeviceInfo.getType() == 26
                                    || audioDeviceInfo.getType() == 27));
        }
        if (audioDevice instanceof AudioDevice.Earpiece) {
            return audioDeviceInfo.getType() == 1;
        }
        if (audioDevice instanceof AudioDevice.Speaker) {
            return audioDeviceInfo.getType() == 2;
        }
        if (audioDevice instanceof AudioDevice.WiredHeadset) {
            return audioDeviceInfo.getType() == 3
                    || audioDeviceInfo.getType() == 4
                    || (Build.VERSION.SDK_INT >= 26 && audioDeviceInfo.getType() == 22);
        }
        // Reached only for an AudioDevice subtype other than the four handled above.
        throw new NoWhenBranchMatchedException();
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesAdded(AudioDeviceInfo[] deviceInfos) {
        super.onAudioDevicesAdded(deviceInfos);
        // A null array is ignored. Otherwise unmappable entries are skipped, and each remaining
        // device is reported in array order.
        if (deviceInfos != null) {
            ArrayList mappedDevices = new ArrayList();
            for (AudioDeviceInfo audioDeviceInfo : deviceInfos) {
                AudioDevice audioDevice = toAudioDevice(audioDeviceInfo);
                if (audioDevice != null) {
                    mappedDevices.add(audioDevice);
                }
            }
            Iterable addedDevices = IterableUtils.asIterable(mappedDevices);
            if (addedDevices != null) {
                Iterator iterator = addedDevices.iterator();
                while (iterator.hasNext()) {
                    AudioDevice addedDevice = (AudioDevice) iterator.next();
                    // Read on every iteration, so each event goes to whatever listener is stored
                    // at that moment.
                    DeviceMonitor.DeviceListener deviceListener = this.listener;
                    if (deviceListener != null) {
                        deviceListener.onDeviceAdded(addedDevice);
                    }
                }
            }
        }
    }

    @Override // android.media.AudioDeviceCallback
    public void onAudioDevicesRemoved(AudioDeviceInfo[] deviceInfos) {
        super.onAudioDevicesRemoved(deviceInfos);
        // Follows the same steps as onAudioDevicesAdded but reports each mapped device through
        // onDeviceRemoved.
        if (deviceInfos != null) {
            ArrayList mappedDevices = new ArrayList();
            for (AudioDeviceInfo audioDeviceInfo : deviceInfos) {
                AudioDevice audioDevice = toAudioDevice(audioDeviceInfo);
                if (audioDevice != null) {
                    mappedDevices.add(audioDevice);
                }
            }
            Iterable removedDevices = IterableUtils.asIterable(mappedDevices);
            if (removedDevices != null) {
                Iterator iterator = removedDevices.iterator();
                while (iterator.hasNext()) {
                    AudioDevice removedDevice = (AudioDevice) iterator.next();
                    DeviceMonitor.DeviceListener deviceListener = this.listener;
                    if (deviceListener != null) {
                        deviceListener.onDeviceRemoved(removedDevice);
                    }
                }
            }
        }
    }
}
