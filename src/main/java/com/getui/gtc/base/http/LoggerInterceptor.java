/*
 * Logs each request's method and URL, and the response code once proceed returns, at debug level
 * through a Logger.
 */
package com.getui.gtc.base.http;

import com.getui.gtc.base.log.Logger;

import java.io.IOException;

public final class LoggerInterceptor implements Interceptor {

    private final Logger logger;

    public LoggerInterceptor(Logger logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logger.d("request " + request.method() + " " + request.url());
        // An IOException from proceed passes through, so no response line is logged for it.
        Response response = chain.proceed(request);
        logger.d("response " + response.code() + " " + request.url());
        return response;
    }
}
