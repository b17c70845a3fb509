// Stand-in for CameraX's camera interface (served only as an AAR; a device).
package androidx.camera.core;

public interface BaseCamera {
}
