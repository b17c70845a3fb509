/*
 * Tracks registered cameras against a fixed maximum, with counting and registering sharing the
 * object's lock. register does not check the limit, so availableCameras clamps at zero: a maximum
 * of 2 with 3 registered gives 0, not -1.
 */
package unnamed;

import androidx.camera.camera2.impl.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** Counts the cameras that may still be opened out of a fixed number. */
public final class CameraRegistry {
    public final int maxOpenCameras;
    public final Executor executor;
    public final List<Camera> cameras = new ArrayList<>();

    public CameraRegistry(int maxOpenCameras, Executor executor) {
        this.maxOpenCameras = maxOpenCameras;
        this.executor = executor;
    }

    public synchronized int availableCameras() {
        return Math.max(0, maxOpenCameras - cameras.size());
    }

    public synchronized void register(Camera camera) {
        cameras.add(camera);
    }
}
