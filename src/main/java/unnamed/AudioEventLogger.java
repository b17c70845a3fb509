package unnamed;

/** Receives the audio events worth reporting; the caller supplies it. */
public interface AudioEventLogger {
    void logEvent(String name, String value);
}
