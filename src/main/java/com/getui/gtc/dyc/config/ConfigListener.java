/*
 * Callback for an app's config after it has been saved.
 */
package com.getui.gtc.dyc.config;

import java.util.Map;

public interface ConfigListener {

    void onConfigChanged(String appId, Map<String, String> config);
}
