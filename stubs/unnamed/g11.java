// Stand-in for the scan plugin's camera channel (a device): made and left idle.
package unnamed;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.view.TextureRegistry;

public class g11 {
    public g11(Activity activity, BinaryMessenger messenger, i11 permissions, i11.b registrar, TextureRegistry textures) {
    }
}
