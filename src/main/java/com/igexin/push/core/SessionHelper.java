/*
 * Session id access. getSessionToken returns the global id and ignores its context. Loader.load
 * asks ConfigStore to generate an id only while none exists, so repeated calls keep the same id.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.core.store.ConfigStore;

/**
 * 会话标识
 */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static String getSessionToken(Context context) {
        return PushGlobals.sessionId;
    }

    public static final class Loader {
        private Loader() {
        }

        /**
         * 还没有会话标识时生成一个
         */
        public static void load() {
            if (PushGlobals.sessionId == null) {
                ConfigStore.generateSessionId();
            }
        }
    }
}
