package unnamed;

import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

/** The overlay of a view group, as the platform gives it. */
public class mn1 implements nn1 {
    private final ViewGroupOverlay overlay;

    public mn1(ViewGroup group) {
        overlay = group.getOverlay();
    }
}
