package unnamed;

import android.graphics.Bitmap;

/** How a bitmap pool keys, keeps and hands back bitmaps. */
public interface BitmapPoolStrategy {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);

    Bitmap removeLast();

    String getKey(int width, int height, Bitmap.Config config);

    String getKeyForBitmap(Bitmap bitmap);
}
