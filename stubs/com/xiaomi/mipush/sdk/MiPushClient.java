// Stand-in for the Xiaomi push client com.xiaomi.mipush.sdk.MiPushClient (outside code): the command name the SDK reads.
package com.xiaomi.mipush.sdk;

public final class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private MiPushClient() {
    }
}
