/*
 * Answers which push service class to bind. queryServiceName looks for a service in the app that
 * extends the SDK PushService. The Holder singleton keeps a serviceClass field that is null until
 * it is assigned.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.check.SystemInfoHelper;
import com.igexin.sdk.PushService;

/**
 * 推送服务：日志客户端绑定到它
 */
public final class ServiceResolver {
    public static Context appContext;
    /**
     * 推送服务的类，由 SDK 启动时设置
     */
    public volatile Class serviceClass;

    private ServiceResolver() {
    }

    public final Class getServiceClass(Context context) {
        // The context is ignored, and the result is whatever serviceClass currently holds.
        return serviceClass;
    }

    /**
     * 应用声明的、继承 SDK 推送服务的服务名，没有时为 null
     */
    public static String queryServiceName(Context context) {
        // The second element of the returned pair is used, as the service's Class.
        Class service = (Class) SystemInfoHelper.findServiceInfo(context, PushService.class).second;
        return service == null ? null : service.getName();
    }

    public static final class Holder {
        private static final ServiceResolver INSTANCE = new ServiceResolver();

        private Holder() {
        }

        public static ServiceResolver getInstance() {
            return INSTANCE;
        }
    }
}
