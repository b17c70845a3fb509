/*
 * Checks whether an audio device is connected, and starts monitoring with a listener that is told
 * of devices added or removed.
 */
package unnamed;

/** Watches the audio output devices. */
public interface DeviceMonitor {
    boolean isConnected(AudioDevice audioDevice);

    boolean startMonitoring(DeviceListener deviceListener);

    interface DeviceListener {
        void onDeviceAdded(AudioDevice audioDevice);

        void onDeviceRemoved(AudioDevice audioDevice);
    }
}
