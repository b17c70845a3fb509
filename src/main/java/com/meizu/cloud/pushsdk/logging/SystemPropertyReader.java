package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.logging.reflect.Host;
import com.meizu.cloud.pushsdk.logging.reflect.InvokeResult;

public class SystemPropertyReader {

    /**
     * Looks the value up through a reflective call; null if the call fails.
     */
    public static String getSystemProperty(String propName) {
        InvokeResult property = Host.of(StringCodec.decode("").intern())
                .method(StringCodec.decode("").intern(), new Class[]{String.class})
                .invokeStatic(new Object[]{propName});
        return property.success ? (String) property.value : null;
    }

}
