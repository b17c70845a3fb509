// Stand-in for CameraX's camera factory interface (served only as an AAR; a device): the members Camera2Factory implements.
package androidx.camera.core;

import java.util.Set;

public interface j {
    i0 a(CameraX.LensFacing lensFacing);

    String b(CameraX.LensFacing lensFacing) throws CameraInfoUnavailableException;

    Set<String> c() throws CameraInfoUnavailableException;

    BaseCamera d(String cameraId);
}
