/*
 * Two static queries, each calling a no-argument static method by reflection through Host and
 * returning the InvokeResult as is, so callers must check success before reading value.
 */
package com.meizu.cloud.pushsdk.logging;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.logging.reflect.Host;
import com.meizu.cloud.pushsdk.logging.reflect.InvokeResult;

public class PushCapability {

    public static InvokeResult<Boolean> isPushEnabled() {
        return Host.of(StringCodec.decode("").intern())
                .method(StringCodec.decode("").intern(), new Class[0])
                .invokeStatic();
    }

    public static InvokeResult<Boolean> isPushAllowed() {
        return Host.of(StringCodec.decode("").intern())
                .method(StringCodec.decode("").intern(), new Class[0])
                .invokeStatic();
    }

}
