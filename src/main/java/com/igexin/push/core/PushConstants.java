/*
 * Constants shared across the SDK: the name of the bundled push service class and the integer
 * action codes put into bundles for the app's message service. PushCore2.sendResult uses
 * ACTION_COMMAND to tag alias results.
 */
package com.igexin.push.core;

import com.igexin.sdk.PushService;

public final class PushConstants {
    /**
     * SDK 自带的推送服务
     */
    public static final String PUSH_SERVICE_CLASS = PushService.class.getName();
    /**
     * This is the same class-name string as PUSH_SERVICE_CLASS, not a separate service.
     */
    public static final String DEFAULT_SERVICE = PUSH_SERVICE_CLASS;

    /**
     * 交给应用消息服务的消息类型
     */
    public static final int ACTION_FEEDBACK = 10006;
    public static final int ACTION_ONLINE_STATE = 10007;
    public static final int ACTION_COMMAND = 10010;
    public static final int ACTION_DEVICE_TOKEN = 10011;

    private PushConstants() {
    }
}
