/*
 * Describes a URL-opening action and builds the final URL. Two flags decide whether the client id
 * and the app id are appended as query parameters.
 */
package com.igexin.push.core.action4;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.BaseActionBean;

/**
 * 打开网址的动作：suffix 为打开它的应用的包名
 */
public final class ActionPayload extends BaseActionBean {
    public String baseUrl;
    public String suffix;
    public boolean appendBase;
    public boolean appendSuffix;

    /**
     * 要打开的网址，按设置带上客户端标识与应用标识
     */
    public final String buildUrl() {
        // With neither flag set, the base URL comes back unchanged; with both set, the client id
        // parameter comes first.
        String url = baseUrl;
        if (appendBase) {
            url = appendParam(url, PushGlobals.clientId);
        }
        if (appendSuffix) {
            url = appendParam(url, PushGlobals.appId);
        }
        return url;
    }

    private static String appendParam(String url, String value) {
        return url + (url.indexOf('?') < 0 ? '?' : '&') + StringCodec.decode("").intern() + value;
    }
}
