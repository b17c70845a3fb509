package com.igexin.push.core;

import android.content.Context;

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
        return serviceClass;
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
