/*
 * Converts orientation codes 0 to 3 into degrees, rejecting any other code, and combines two
 * angles modulo 360.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

public final class RotationUtil {
    
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 2:
                return 180;
            case 3:
                return 270;
            default:
                throw new IllegalArgumentException(
                    StringCodec.decode("") .intern()
                    + orientation
                );

        }
    }

    /**
     * With reverse set, first is subtracted from second and 360 is added to keep the result
     * non-negative for angles 0 to 359; for example, first 270 and second 90 give 180.
     */
    public static int combineRotations(int first, int second, boolean reverse) {
        return reverse
            ? (second - first + 360) % 360
            : (second + first) % 360;
    }
}
