/*
 * Sizes bitmaps in bytes, either from a live bitmap's allocation or from its dimensions and pixel
 * config.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Objects;

/** Bitmap sizes and a null-safe equals. */
public final class Utils {
    public static int byteSizeOf(Bitmap bitmap) {
        // Counts the whole allocation, which can exceed the pixels in use after a bitmap is
        // reconfigured to a smaller size.
        return bitmap.getAllocationByteCount();
    }

    public static int byteSizeOf(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        if (config == Bitmap.Config.ALPHA_8) {
            bytesPerPixel = 1;
        } else if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) {
            bytesPerPixel = 2;
        } else if (config == Bitmap.Config.RGBA_F16) {
            bytesPerPixel = 8;
        } else {
            // ARGB_8888 and any other config, null included, count as 4 bytes a pixel.
            bytesPerPixel = 4;
        }
        // For example, 100 by 50 in RGB_565 gives 100 * 50 * 2 = 10000 bytes.
        return width * height * bytesPerPixel;
    }

    public static boolean nullSafeEquals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
