/*
 * Each call builds a new two-entry HashMap holding the notification id, boxed to Integer, and the
 * action id under fixed keys.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.util.HashMap;
import java.util.Map;

public class MapHelper {
    public static Map<String, Object> newParamsMap(int notificationId, String actionId) {
        Map<String, Object> extrasMap = new HashMap<>();
        extrasMap.put(StringCodec._se_v1("").intern(), notificationId);
        extrasMap.put(StringCodec._se_v1("").intern(), actionId);
        return extrasMap;
    }
}
