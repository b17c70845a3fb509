/*
 * Filters camera ids in a. For each id it asks camera2 for LENS_FACING and keeps the ids that
 * match the direction given at construction, in input order.
 */
package unnamed;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import androidx.camera.core.CameraX;

import java.util.LinkedHashSet;
import java.util.Set;

/** Keeps the camera ids whose lens faces the given way. */
public final class LensIdFilter implements androidx.camera.core.i0 {
    public final CameraManager cameraManager;
    public final CameraX.LensFacing lensFacing;

    public LensIdFilter(CameraManager cameraManager, CameraX.LensFacing lensFacing) {
        this.cameraManager = cameraManager;
        this.lensFacing = lensFacing;
    }

    @Override
    public Set<String> a(Set<String> cameraIds) {
        // Only FRONT maps to the front value; any other LensFacing is treated as back.
        int wanted = lensFacing == CameraX.LensFacing.FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT
                : CameraCharacteristics.LENS_FACING_BACK;
        // LinkedHashSet keeps the ids in the order the input set iterates them.
        Set<String> kept = new LinkedHashSet<>();
        for (String cameraId : cameraIds) {
            try {
                Integer facing = cameraManager.getCameraCharacteristics(cameraId)
                        .get(CameraCharacteristics.LENS_FACING);
                // A camera that reports no facing is left out.
                if (facing != null && facing == wanted) {
                    kept.add(cameraId);
                }
            } catch (CameraAccessException e) {
                // An id whose characteristics can't be read is left out.
            }
        }
        return kept;
    }
}
