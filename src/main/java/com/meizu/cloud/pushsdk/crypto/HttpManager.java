/*
 * Sends a request body to one fixed URL after encrypting it, Base64-encoding it and
 * gzip-compressing it, and returns the status code and response text. execute first adds a header
 * that carries either the stored token or the encoded encrypted key. doRequest then builds the
 * connection, writes the body and reads the reply, and saveCookieHeader stores any returned header
 * value as the token for later calls. The single instance is built under a lock; its constructor
 * initializes SecretKeyManager, which every other method then reaches through
 * SecretKeyManager.getInstance().
 */
package com.meizu.cloud.pushsdk.crypto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    private static final String TAG = "";
    /**
     * Guards only the creation of sInstance; requests themselves take no lock.
     */
    private static final Object LOCK = new Object();
    private static HttpManager sInstance;

    private HttpManager(Context context) {
        try {
            System.setProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecretKeyManager.init(context);
    }

    /**
     * Double-checked creation: only the Context passed on the first call reaches
     * SecretKeyManager.init, and contexts passed on later calls are ignored.
     */
    public static HttpManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new HttpManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Mutates and returns the caller's map, or a new one when it is null. A stored token takes
     * precedence; the encoded encrypted key is sent only when the token is null or empty. When
     * both are empty, the map comes back without that header.
     */
    private Map<String, String> addCookie(Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>(2);
        }
        final byte[] token = SecretKeyManager.getInstance().getToken();
        if (token != null && token.length > 0) {
            final String cookie = new String(token);
            DebugLogger.d(TAG, StringCodec.decode("").intern() + cookie);
            map.put(StringCodec.decode("").intern(), cookie);
        } else {
            final byte[] encryptedKey = SecretKeyManager.getInstance().getEncodedEncryptedKey();
            if (encryptedKey != null && encryptedKey.length > 0) {
                final String ekey = new String(SecretKeyManager.getInstance().getEncodedEncryptedKey());
                DebugLogger.d(TAG, StringCodec.decode("").intern() + ekey);
                map.put(StringCodec.decode("").intern(), ekey);
            }
        }
        return map;
    }

    /**
     * Closing the GZIPOutputStream writes the gzip trailer and also closes the connection's output
     * stream, so close must run even though flush came first. Errors on close are ignored.
     */
    private void writeGzipBody(HttpURLConnection conn, byte[] body) throws IOException {
        OutputStream stream = null;
        try {
            stream = new GZIPOutputStream(conn.getOutputStream());
            stream.write(body);
            stream.flush();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A non-empty header value replaces the token in SecretKeyManager, so the next execute sends
     * it through addCookie instead of the encrypted key.
     */
    private void saveCookieHeader(URLConnection conn) {
        try {
            final String cookie = conn.getHeaderField(StringCodec.decode("").intern());
            DebugLogger.d(TAG, StringCodec.decode("").intern() + cookie);
            if (!TextUtils.isEmpty(cookie)) {
                SecretKeyManager.getInstance().setToken(cookie);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Reads one byte per call until read returns -1, which buffers the whole response in memory.
     */
    private byte[] readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            int data;
            while ((data = stream.read()) != -1) {
                buffer.write(data);
            }
            return buffer.toByteArray();
        } finally {
            try {
                buffer.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Returns null without any network call when rawBody is null, or when the URL cannot be built.
     * If encrypt returns null, the request is still sent, but with no body.
     */
    private HttpResponse doRequest(String method, Map<String, String> map, String rawBody) throws Exception {
        HttpResponse response = null;
        if (rawBody != null) {
            byte[] encryptedData = SecretKeyManager.getInstance().encrypt(rawBody.getBytes());
            String bodyString = null;
            if (encryptedData != null) {
                bodyString = new String(Base64.encode(encryptedData, Base64.NO_WRAP));
            }
            URL url = null;
            try {
                url = new URL(StringCodec.decode("").intern());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return response;
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // 30 * 1000 = 30000 ms, so both connect and read time out after 30 seconds.
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            connection.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            connection.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            connection.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            // Caller headers are set after the fixed ones, and setRequestProperty replaces earlier
            // values, so a caller key equal to a fixed one wins.
            if (map != null && map.size() > 0) {
                Set<Map.Entry<String, String>> set = map.entrySet();
                Iterator<Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Entry<String, String> field = iterator.next();
                    connection.setRequestProperty(field.getKey(), field.getValue());
                }
            }
            InputStream stream = null;
            try {
                if (bodyString != null) {
                    writeGzipBody(connection, bodyString.getBytes());
                }
                // getResponseCode sends the request, so it must come after the body is written.
                int statusCode = connection.getResponseCode();
                DebugLogger.d(TAG, StringCodec.decode("").intern() + statusCode);
                saveCookieHeader(connection);
                logResponseHeader(connection);
                // HttpURLConnection throws here for error status codes. The catch below then
                // leaves response null even though statusCode was read.
                stream = connection.getInputStream();
                byte[] encryptedResponse = null;
                if (stream != null) {
                    encryptedResponse = readStream(stream);
                    if (encryptedResponse != null) {
                        String info = new String(encryptedResponse);
                        DebugLogger.d(TAG, StringCodec.decode("").intern() + info);
                        // The body is parsed only as a check; the read value is not used.
                        try {
                            JSONObject json = new JSONObject(info);
                            json.getInt(StringCodec.decode("").intern());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The response text is kept exactly as received; nothing here decrypts it.
                if (encryptedResponse != null) {
                    response = new HttpResponse(statusCode, new String(encryptedResponse));
                } else {
                    response = new HttpResponse(statusCode, null);
                }
            } catch (Exception e) {
                // Any failure after the connection is opened ends here, and the finally block
                // still closes the stream and disconnects.
                DebugLogger.e(TAG, StringCodec.decode("").intern() + e.getMessage());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
                connection.disconnect();
            }
        }
        return response;
    }

    private void logResponseHeader(URLConnection connection) {
        try {
            final String cookie = connection.getHeaderField(StringCodec.decode("").intern());
            DebugLogger.d(TAG, StringCodec.decode("").intern() + cookie);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Never throws: exceptions from doRequest, including a failure to open the connection, are
     * printed, and the method returns null.
     */
    public HttpResponse execute(String method, Map<String, String> map, String rawBody) {
        map = addCookie(map);
        HttpResponse response = null;
        try {
            response = doRequest(method, map, rawBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }
}
