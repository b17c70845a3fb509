package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public final class DrawableWrapperUtils {
    /** The drawable inside a wrapper, or the drawable itself. */
    public static Drawable unwrap(Drawable drawable) {
        return drawable instanceof DrawableWrapper ? ((DrawableWrapper) drawable).getDrawable() : drawable;
    }
}
