// Stand-in for CameraX's CameraInfoUnavailableException (served only as an AAR; a device).
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
