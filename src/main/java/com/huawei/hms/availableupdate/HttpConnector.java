/*
 * Streams one HTTPS response body into a caller's OutputStream, optionally starting from a byte
 * offset. download opens the connection through openConnection2 and sends the request. It copies
 * the body only when the response code matches the kind of request, and returns the code either
 * way. The volatile state field links the calls: openConnection2 marks a connection initial,
 * cancel flags it so the copy loop in copyStream stops, and close marks it closed and disconnects.
 * download closes only its input stream, so callers end a transfer with close().
 */
package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

import unnamed.SslContextFactory;

/**
 * Simple http connector to stream download data. Currently only supports HTTPS or Download will fail
 */
public class HttpConnector implements DownloadClient {
    /**
     * Size of both the buffered stream and the copy buffer.
     */
    private static final int BUFFER_SIZE = 4096;

    private static final int TIMEOUT_SEC = 30;

    // indicate closed connection state
    private static final int STATE_CLOSED = -1;

    private static final int STATE_INITIAL = 0;

    private static final int STATE_CANCEL = 1;

    /**
     * Volatile so that cancel or close called on another thread is seen by the copy loop; starts
     * closed until a connection is opened.
     */
    public volatile int state = STATE_CLOSED;

    // connection to download
    public HttpsURLConnection connection;

    @Override
    @SuppressWarnings("InputStreamSlowMultibyteRead")
    public int download(String url, OutputStream output, int offset, int limit, Context context)
            throws IOException, DownloadException {
        InputStream inputStream = null;
        // Stays -1 when no HTTPS connection could be made, and download then returns that value.
        int length = -1;

        try {
            openConnection2(url, context);
            if (connection == null) {
                HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
                return length;
            }
            connection.setRequestMethod(StringCodec._se_v1("").intern());
            // A positive offset asks for a partial body through a request property built from
            // offset and limit; an offset of 0 or below requests the whole body.
            if (offset > 0) {
                connection.addRequestProperty(
                        StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + offset + StringCodec._se_v1("").intern() + limit);
            }
            length = connection.getResponseCode();
            // The body is copied only for 206 on an offset request or 200 on a full request; e.g.
            // offset 1024 with a 200 reply returns 200 without writing anything.
            if ((offset > 0 && HttpURLConnection.HTTP_PARTIAL == length)
                    || (offset <= 0 && HttpURLConnection.HTTP_OK == length)) {
                inputStream = connection.getInputStream();
                copyStream(new BufferedInputStream(inputStream, BUFFER_SIZE), output);
                output.flush();
            }
            return length;
        } finally {
            // Runs on every exit, including cancellation; the connection itself stays open until
            // close().
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void cancel() {
        state = STATE_CANCEL;
    }

    @Override
    public void close() {
        state = STATE_CLOSED;
        if (connection != null) {
            connection.disconnect();
        }
    }

    public final void copyStream(InputStream input, OutputStream output) throws IOException, DownloadException {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int n;
        // Cancellation is checked after each write, so the chunk already read is written before
        // the DownloadException is thrown.
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            if (state == STATE_CANCEL) {
                throw new DownloadException(StringCodec._se_v1("").intern());
            }
        }
    }

    public final void openConnection2(String urlPath, Context context) throws IOException {
        // Logged when a previous connection was opened and not yet closed or cancelled; opening
        // proceeds anyway.
        if (state == STATE_INITIAL) {
            HMSLog.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        }
        URL url = new URL(urlPath);
        URLConnection urlConnection = url.openConnection();
        if (urlConnection == null) {
            HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            return;
        }
        // A non-HTTPS URL leaves connection null and state unchanged, which download reports as
        // -1.
        if (urlConnection instanceof HttpsURLConnection) {
            connection = (HttpsURLConnection) urlConnection;
            try {
                SslContextFactory factory = SslContextFactory.getInstance(context);
                if (factory != null) {
                    connection.setSSLSocketFactory(factory);
                }
            } catch (KeyManagementException
                    | NoSuchAlgorithmException
                    | IOException
                    | CertificateException
                    | KeyStoreException
                    | IllegalArgumentException
                    | IllegalAccessException e) {
                // Any failure to build or apply the socket factory is logged and rethrown as a
                // plain IOException, so callers see one exception type for this step.
                HMSLog.e(
                        StringCodec._se_v1("").intern(),
                        StringCodec._se_v1("").intern()
                                + e.getMessage());
                throw new IOException(StringCodec._se_v1("").intern());
            }
            // 30 seconds, converted to the milliseconds these setters take.
            connection.setConnectTimeout(TIMEOUT_SEC * 1000);
            connection.setReadTimeout(TIMEOUT_SEC * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            // Set only after all configuration has succeeded.
            state = STATE_INITIAL;
        } else {
            HMSLog.i(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            connection = null;
        }
    }
}
