/*
 * Builds an HttpsURLConnection for a URL and returns null when the URL is empty or the connection
 * it opens is not HTTPS. For HTTPS it installs the socket factory and hostname verifier from
 * SslHelper and sets 10-second connect and read timeouts. It also sets one request header to a
 * user agent built from the context and service name. The connection is returned before it
 * connects, so the caller starts the network exchange.
 */
package com.huawei.hms.framework.network.grs.connection;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.util.UserAgentUtils;
import com.huawei.hms.framework.network.grs.ssl.SslHelper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens HTTPS connections with SSL settings, timeouts and user agent.
 */
public class UrlConnector {
    public static HttpsURLConnection openConnection(String url, Context context, String serviceName) throws IOException {
        // A null or empty url gives null rather than an exception, so callers must check the
        // result.
        if (TextUtils.isEmpty(url) == true) {
            return null;
        }
        URL url2 = new URL(url);
        URLConnection connection = url2.openConnection();
        boolean b = connection instanceof HttpsURLConnection;
        String TAG = StringCodec._se_v1("").intern();
        // Only this check keeps the cast below from throwing ClassCastException.
        if (b == false) {
            //不是HTTPS连接
            String intern = StringCodec._se_v1("").intern();
            Logger.w(TAG, intern);
            return null;
        }

        HttpsURLConnection urlConnection=(HttpsURLConnection)connection;
        // An IllegalArgumentException here is only logged and the connection is still returned.
        // Whatever was set before the failure stays, and the rest keep the platform defaults.
        try {
            //设置SSL(构造一个SocketFactory)
            urlConnection.setSSLSocketFactory(SslHelper.createSocketFactory(context));
            //设置"主机名验证器"(构造一个HostnameVerifier)
            urlConnection.setHostnameVerifier(SslHelper.createHostnameVerifier());
        } catch (IllegalArgumentException e) {
            String connectorException = StringCodec._se_v1("").intern();
            Logger.w(TAG, connectorException);
        }

        // Values are in milliseconds, so both limits are 10 seconds.
        urlConnection.setConnectTimeout(10*1000);
        urlConnection.setReadTimeout(10*1000);
        String agent = UserAgentUtils.formatUserAgent(context, StringCodec._se_v1("").intern(), serviceName);
        Logger.d(TAG, StringCodec._se_v1("").intern() + agent);
        urlConnection.setRequestProperty(StringCodec._se_v1("").intern(), agent);
        return urlConnection;
    }

}
