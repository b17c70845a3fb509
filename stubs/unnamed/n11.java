// Stand-in for the scan plugin's camera preview view (drawn by the engine): nothing is registered or drawn.
package unnamed;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class n11 {
    public static void a(PlatformViewRegistry registry, BinaryMessenger messenger) {
    }
}
