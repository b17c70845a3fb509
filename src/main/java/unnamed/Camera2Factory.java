/*
 * Creates camera2-backed camera objects and answers lens-facing queries. One shared background
 * HandlerThread and its Handler serve every Camera created here. Each new Camera is built with the
 * registry's current available-camera state and is then registered in the registry. Lens lookup
 * lists all camera ids, filters them through a LensIdFilter for the requested facing, and picks
 * the first match.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.impl.Camera;
import androidx.camera.core.BaseCamera;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraX;

import apkmanager.stringen.v1.H1eac45a2;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 实现了 {@link androidx.camera.core.j} 接口.
 * 基于 {@link android.hardware.camera2} API 创建相机设备.
 */
public final class Camera2Factory implements androidx.camera.core.j {
    public static final HandlerThread HANDLER_THREAD = new HandlerThread(
            H1eac45a2._se_v1("").intern()
    );

    static {
        HANDLER_THREAD.start();
    }

    /**
     * Static initializers run in source order, so the thread is already started at this point, and
     * getLooper waits for its looper instead of returning null.
     */
    public static final Handler handler = new Handler(HANDLER_THREAD.getLooper());
    public final CameraManager cameraManager;
    public final CameraRegistry executor;

    public Camera2Factory(Context context) {

        cameraManager = (CameraManager) context.getSystemService(H1eac45a2._se_v1("").intern());
        executor = new CameraRegistry(
                1, HandlerExecutors.fromHandler(handler));
    }

    @Override
    public androidx.camera.core.i0 a(CameraX.LensFacing lensFacing) {
        return new LensIdFilter(cameraManager, lensFacing);
    }

    @Override
    public Set<String> c() throws CameraInfoUnavailableException {
        final List<String> idsList;
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            idsList = Arrays.asList(cameraIds);
        } catch (CameraAccessException e) {
            throw new CameraInfoUnavailableException(
                    H1eac45a2._se_v1("").intern(), e);
        }
        // A LinkedHashSet keeps the manager's id order and drops duplicates, and that order
        // decides which id b picks when several ids share a facing.
        return new LinkedHashSet<>(idsList);
    }

    @Override
    public BaseCamera d(String cameraId) {
        Camera camera = new Camera(cameraManager, cameraId, executor.availableCameras(), handler);
        executor.register(camera);
        return camera;
    }

    @Override
    public String b(final CameraX.LensFacing lensFacing) throws CameraInfoUnavailableException {

        // Returns null when no camera id matches the requested facing; when several match, the
        // first in the filtered set's iteration order wins.
        Set<String> cameraIds = a(lensFacing).a(c());
        String result = null;
        if (!cameraIds.isEmpty()) {
            result = cameraIds.iterator().next();
        }
        return result;

    }

}
