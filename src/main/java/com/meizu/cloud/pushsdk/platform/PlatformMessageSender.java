package com.meizu.cloud.pushsdk.platform;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

/**
 * Hands a platform result to the app as the push service does: a broadcast to the app's message
 * receiver carrying the status under the keys that the register handler reads.
 */
public class PlatformMessageSender {

    public static void sendRegisterStatus(Context context, String packageName, RegisterStatus status) {
        Intent intent = new Intent(StringCodec._se_v1("").intern());
        intent.setPackage(packageName);
        intent.putExtra(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        intent.putExtra(StringCodec._se_v1("").intern(), status);
        context.sendBroadcast(intent);
    }
}
