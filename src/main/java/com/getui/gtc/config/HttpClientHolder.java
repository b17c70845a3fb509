/*
 * Holds the single HTTP client shared by the config fetch, file download and event requests; each
 * call passes a logging interceptor and then a network check.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.log.LogUtil;

import java.io.IOException;

public final class HttpClientHolder {

    public static GtHttpClient httpClient = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(LogUtil.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                @Override
                public final Response intercept(Chain chain) throws IOException {
                    // With no network the call fails with IllegalStateException, not IOException,
                    // so callers that switch servers on IOException rethrow it instead.
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        throw new IllegalStateException(StringCodec._se_v1("").intern());
                    }
                    return chain.proceed(chain.request());
                }
            })
            .build();
}
