// Stand-in for CameraX's camera id filter (served only as an AAR; a device): keeps the ids that fit.
package androidx.camera.core;

import java.util.Set;

public interface i0 {
    Set<String> a(Set<String> cameraIds);
}
