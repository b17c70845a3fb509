/*
 * Supplies the SSL pieces used by connections: a LoggingHostnameVerifier, and a socket factory
 * made by loading a key store from an asset file and passing it to SslContextFactory. IO and SSL
 * setup failures come out as an AssertionError, an Error rather than a checked exception.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import unnamed.KeyStoreLoader;
import unnamed.LoggingHostnameVerifier;
import unnamed.SslContextFactory;

/**
 * HTTPS请求helper
 *
 */
public class SslHelper {

    /**
     * 创建一个主机名验证器
     */
    public static HostnameVerifier createHostnameVerifier() {
        return new LoggingHostnameVerifier();
    }

    /**
     * 构造一个SocketFactory
     */
    public static SSLSocketFactory createSocketFactory(Context context) {
        try {
            //先打开assets中的文件
            InputStream inputStream = context.getAssets().open(StringCodec._se_v1("").intern());
            //构造一个KeyStore
            KeyStoreLoader tempStoreLoader = new KeyStoreLoader(inputStream, "");

            return new SslContextFactory(tempStoreLoader);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException exception) {
            throw new AssertionError(exception);
        }
    }
}
