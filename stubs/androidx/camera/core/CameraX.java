// Stand-in for CameraX (served only as an AAR; a device): the lens facings.
package androidx.camera.core;

public final class CameraX {
    private CameraX() {
    }

    public enum LensFacing {
        FRONT,
        BACK
    }
}
