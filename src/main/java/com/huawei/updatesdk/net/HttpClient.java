/*
 * Sends a gzip-compressed request body over HTTPS and collects the reply into a Response2. request
 * opens the connection through openSecureConnection, then sets timeouts, method and headers and
 * writes the compressed body. It then reads the status code and either the normal or the error
 * stream, using a read buffer from the shared BufferPool. The connection is kept in a field so
 * disconnect can close it from outside, and request also closes it in its finally block.
 */
package com.huawei.updatesdk.net;

import android.content.Context;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.a.a.util.ByteArrayBuilder;
import com.huawei.updatesdk.a.a.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

import unnamed.SslContextFactory;

public class HttpClient {

    /**
     * The url must open an HTTPS connection, otherwise the cast below throws ClassCastException.
     * The strict hostname verifier requires the certificate name to match the host.
     */
    public static HttpsURLConnection openSecureConnection(String url, Context context)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {

        URL url2 = null;
        HttpsURLConnection localHttpsURLConnection = null;

        try {

            url2 = new URL(url);
            localHttpsURLConnection = (HttpsURLConnection)url2.openConnection();;

            localHttpsURLConnection.setSSLSocketFactory(SslContextFactory.createSocketFactory(context));
            localHttpsURLConnection.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        } catch (IOException e) {
            throw e;
        }

        return localHttpsURLConnection;

    }

    /**
     * Compresses data in memory and logs IO errors instead of throwing them, using the input
     * length as the compressor's buffer size.
     */
    private byte[] gzipCompress(byte[] data) {
        String message = StringCodec._se_v1("").intern();
        String tag = StringCodec._se_v1("").intern();
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;

        try {
            baos = new ByteArrayOutputStream();

            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos, data.length);

            dos = new DataOutputStream(gzipOutputStream);
            dos.write(data, 0, data.length);
            dos.flush();

        } catch (IOException e) {
            LogUtil.logError(tag, message, e);
        } finally {
            // Closing dos also closes the gzip stream, which writes the gzip trailer. toByteArray
            // must come after this, or the output would be a truncated gzip stream.
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    LogUtil.logError(tag, message, e);
                }
            }
        }

        return baos.toByteArray();
    }


    /**
     * @param urlString URL to request.
     * @return Response status code and body.
     */
    public Response2 request(String urlString, String data, String encode, String agent, Context context)
            throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        Response2 response = new Response2();
        DataOutputStream dos = null;
        BufferedInputStream reader = null;
        try {
            // Stored in the field before any later step can throw, so the finally block and
            // disconnect() can reach it.
            this.connection = openSecureConnection(urlString, context);

            this.connection.setDoInput(true);
            // Output must be enabled before getOutputStream. The method and headers below must be
            // set before that call too, because opening the output stream connects.
            this.connection.setDoOutput(true);
            this.connection.setUseCaches(false);
            // Connecting gives up after 5 seconds and each read after 10 seconds.
            this.connection.setConnectTimeout(5000);
            this.connection.setReadTimeout(10000);
            this.connection.setRequestMethod(StringCodec._se_v1("").intern());

            this.connection.setRequestProperty(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());

            this.connection.setRequestProperty(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
            this.connection.setRequestProperty(StringCodec._se_v1("").intern(),
                    StringCodec._se_v1("").intern());
            this.connection.setRequestProperty(StringCodec._se_v1("").intern(), agent);

            dos = new DataOutputStream(this.connection.getOutputStream());

            // encode is a charset name. An unknown name throws UnsupportedEncodingException, which
            // is an IOException.
            byte[] dataBefore = data.getBytes(encode);

            byte[] dataAfter = gzipCompress(dataBefore);
            dos.write(dataAfter);

            dos.flush();

            // Read response to the data sent
            int statusCode = this.connection.getResponseCode();
            Response2.setStatusCode(response, statusCode);

            // Only 200 counts as success. Every other code, including other 2xx codes, is read
            // from the error stream.
            if (statusCode == 200) {
                reader = new BufferedInputStream(this.connection.getInputStream());
            }
            else {
                // An error reply without a body has no error stream: its body stays null
                InputStream errorStream = this.connection.getErrorStream();
                reader = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }


            ByteArrayBuilder byteArrayBuilder = new ByteArrayBuilder();
            // If a read throws, release is skipped and the buffer is simply dropped. The pool then
            // allocates a fresh one later.
            byte[] readBuffer = BufferPool.getInstance().acquire();
            int length = 0;
            // Only the first length bytes are appended, because the rest of a reused buffer holds
            // stale data.
            while ((length = reader.read(readBuffer)) != -1) {
                byteArrayBuilder.append(readBuffer, length);
            }
            BufferPool.getInstance().release(readBuffer);

            Response2.setBody(response, byteArrayBuilder.asString());

        } finally {
            // Runs on every exit, including exceptions. The connection is disconnected first and
            // the streams are closed after it.
            if (connection != null) {
                connection.disconnect();
            }

            FileUtils.closeQuietly(dos);
            FileUtils.closeQuietly(reader);
        }

        return response;
    }


    /**
     * Acts on the connection from the most recent request call and does nothing before the first
     * one.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }

    }

    /**
     * Holds the status code and body of one reply. The code stays 0 and the body null until
     * request fills them, and each static setter returns the value it stored.
     */
    public static class Response2 {

        private int statusCode;
        public static int setStatusCode(Response2 res, int code) {
            res.statusCode = code;
            return code;
        }
        private String body;
        public static String setBody(Response2 res, String body)
        {
            res.body = body;
            return body;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    /**
     * Each call to request overwrites this, so disconnect reaches only the latest connection.
     */
    private HttpURLConnection connection = null;
}
