/*
 * Performs one HTTPS POST to a single server address as a Callable, sending a body taken from the
 * request options. call opens the connection through UrlConnector, sets a request header and the
 * method, and writes the body before asking for the status. It reads the response body only on
 * status 200. It then builds a GrsResponse from status, headers, body and elapsed time, or an
 * error GrsResponse on IOException. The response is stamped with URL, index and wall-clock times
 * and handed to the listener.
 */
package com.huawei.hms.framework.network.grs.response;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.params.RequestOptions;
import com.huawei.hms.framework.network.grs.connection.UrlConnector;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class PostRequestTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * call reads the body from requestOptions without a null check, so callers must supply them.
     */
    public PostRequestTask(String serverAddr, int index, QueryListener listener, Context context, String ecsParam, GrsBaseInfo grsBaseInfo,
                           RequestOptions requestOptions) {
        super(serverAddr, index, listener, context, ecsParam, grsBaseInfo, requestOptions);
    }

    @Override
    public GrsResponse call() {
        GrsResponse response = null;
        Logger.i(TAG, StringCodec.decode("").intern());

        HttpsURLConnection connection = null;
        byte[] response_rawdata = null;
        OutputStream os = null;
        InputStream inputStream = null;
        long auditTime = 0;
        long queryAfterAudit = 0;
        int responseCode = -1;
        long networkReqStartTime = 0;
        long networkReqEndTime = 0;

        try {
            // Both start values are set before anything can throw, so the error duration in the
            // catch block is always measured from a real start.
            networkReqStartTime = SystemClock.elapsedRealtime();
            auditTime = System.currentTimeMillis();
            connection = UrlConnector.openConnection(getUrl(), getContext(), getEcsParam());
            // A null connection returns null directly, without stamps or listener notification.
            if (connection == null) {
                Logger.w(TAG, StringCodec.decode("").intern());
                return null;
            }
            // Request properties must be set before connect, since a connected HttpURLConnection
            // rejects them.
            connection.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());

            connection.setRequestMethod(StringCodec.decode("").intern());
            // setDoOutput(true) is required before getOutputStream can be used to send the body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();
            os = connection.getOutputStream();
            RequestOptions requestOptions = getRequestOptions();
            // A missing key yields an empty string, so an empty body is still written.
            String postBody = requestOptions.getString(StringCodec.decode("").intern(), "");
            // Encoding by charset name can throw UnsupportedEncodingException, an IOException
            // handled by the catch below.
            os.write(postBody.getBytes(StringCodec.decode("").intern()));
            // The stream is closed and cleared before the status is requested, so the whole body
            // is sent before the response is read.
            os.close();
            os = null;

            responseCode = connection.getResponseCode();
            // Only a 200 response has its body read; other codes keep a null body until replaced
            // below.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                try {
                    inputStream = connection.getInputStream();
                    response_rawdata = IoUtils.toByteArray(inputStream);
                } finally {
                    IoUtils.closeSecure(inputStream);
                }
            }
            Map<String, List<String>> headers = connection.getHeaderFields();
            connection.disconnect();
            queryAfterAudit = SystemClock.elapsedRealtime();
            networkReqEndTime = System.currentTimeMillis();

            // Non-200 replies get a zero-length body, so GrsResponse always receives a non-null
            // array.
            if (response_rawdata == null) {
                response_rawdata = new byte[0];
            }

            response = new GrsResponse(responseCode, headers, response_rawdata,
                    (queryAfterAudit - networkReqStartTime));
        } catch (IOException ex) {
            long errReqEndTime = SystemClock.elapsedRealtime();
            networkReqEndTime = System.currentTimeMillis();

            Logger.w(TAG, StringCodec.decode("").intern(), ex);
            response = new GrsResponse(ex, (errReqEndTime - networkReqStartTime));
        }

        // Success and error responses are stamped alike; on error the end time comes from the
        // catch block.
        response.setUrl(getUrl());
        response.setIndex(getIndex());
        response.setStartTime(auditTime);
        response.setEndTime(networkReqEndTime);

        // The listener is optional; the response is returned whether or not one is set.
        if (getListener() != null) {
            getListener().onResponse(response);
        }
        return response;
    }
}
