/*
 * Supplies one shared instance, a cache folder under the app's storage path, and HTTPS connections
 * set up for downloads. openConnection asks HttpClient for a secure connection using the
 * application context. It then sets fixed timeouts, turns off caching, turns on input and redirect
 * following, adds one request header, and returns the connection.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.net.HttpClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class HttpsConnector {

    private static volatile HttpsConnector instance = null;

    /**
     * Synchronized, so concurrent first calls still create only one instance; every later call
     * returns that same object.
     */
    public static synchronized HttpsConnector getInstance() {
        if (instance == null) {
            instance = new HttpsConnector();
        }
        return instance;
    }

    /**
     * Appends a fixed suffix to the storage path and creates the folder if it does not exist. An
     * empty string means no storage path is set or mkdirs failed, so callers must check for empty
     * before building file paths.
     */
    public static String getCacheDir() {
        // 缓存路径
        String path = AppContext.getInstance().getStoragePath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        path += StringCodec._se_v1("").intern();
        File folder = new File(path);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                return "";
            }
        }
        return path;
    }

    public HttpsURLConnection openConnection(String urlString)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection conn = HttpClient
                .openSecureConnection(urlString, AppContext.getInstance().getContext());
        // 7000 ms to connect and 10000 ms per read; if the server stalls past either limit, the
        // caller gets an IOException.
        conn.setConnectTimeout(7000);
        conn.setReadTimeout(10000);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setRequestProperty(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        conn.setInstanceFollowRedirects(true);
        return conn;
    }
}
