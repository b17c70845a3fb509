package com.meizu.cloud.pushsdk.platform;

/**
 * Gives a stored push id in the form that starts with the device id. Ids are stored as the server
 * gave them, so no stored form differs and the id comes back as it is.
 */
public class PushIdTransformer {

    public static String transform(String pushId) {
        return pushId;
    }
}
