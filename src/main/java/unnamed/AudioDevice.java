package unnamed;

/** An audio output device, by kind and name. */
public abstract class AudioDevice {
    public final String name;

    public AudioDevice(String name) {
        this.name = name;
    }

    public static final class Bluetooth extends AudioDevice {
        public Bluetooth(String name) {
            super(name);
        }
    }

    public static final class Earpiece extends AudioDevice {
        /** Bit 1 of defaultsMask gives the default name. */
        public Earpiece(String name, int defaultsMask, DefaultArgsMarker marker) {
            super((defaultsMask & 1) != 0 ? "Earpiece" : name);
        }
    }

    public static final class Speaker extends AudioDevice {
        /** Bit 1 of defaultsMask gives the default name. */
        public Speaker(String name, int defaultsMask, DefaultArgsMarker marker) {
            super((defaultsMask & 1) != 0 ? "Speakerphone" : name);
        }
    }

    public static final class WiredHeadset extends AudioDevice {
        /** Bit 1 of defaultsMask gives the default name. */
        public WiredHeadset(String name, int defaultsMask, DefaultArgsMarker marker) {
            super((defaultsMask & 1) != 0 ? "Wired Headset" : name);
        }
    }
}
