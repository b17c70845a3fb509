/*
 * Pool task that performs one HTTP request described by an HttpRequest: GET when the body is null,
 * otherwise POST with a compressed body, each with 20-second connect and read timeouts. runTask
 * makes up to three tries and passes the first non-null response body to handleResponse, or calls
 * handleError after the third failure. Every attempt stores its connection in the single field f,
 * and disconnect clears it, so an instance can run only one request at a time. No response headers
 * are checked and the body is not decoded.
 */
package com.igexin.push.e.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.b.ByteUtils;
import com.igexin.base.codec.Compressor;
import com.igexin.b.a.log.PushLog;
import com.igexin.scheduler.PoolTask;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Same request flow as {@link SignedHttpTask}, without the signature headers and without
 * checking or decoding the response.
 */
public final class HttpTask extends PoolTask {
    /**
     * Returned by getId; SignedHttpTask returns the same number.
     */
    public static final int TASK_ID = -2147483638;
    private static final String TAG = "";
    private static final int TIMEOUT_MS = 20000;

    private static final int MAX_TRIES = 3;

    public HttpRequest request;
    /**
     * Connection of the attempt in progress; disconnect sets it back to null once it has been
     * released.
     */
    private HttpURLConnection f;

    private HttpTask(HttpRequest request) {
        super(0);
        this.request = request;
    }

    /**
     * GET attempt. Any exception, including one from a malformed URL, becomes a result with no
     * data, and the finally block always releases the connection.
     */
    private Result get(String url) {
        try {
            URL parsedUrl = new URL(url);
            f = (HttpURLConnection) parsedUrl.openConnection();
            f.setConnectTimeout(TIMEOUT_MS);
            f.setReadTimeout(TIMEOUT_MS);
            f.setRequestMethod(StringCodec.decode("").intern());
            f.setDoInput(true);

            // readResponse returns null for any status other than 200, which gives a no-data
            // result and makes runTask try again.
            byte[] responseData = readResponse(f);
            if (responseData == null) {
                return new Result(false, null);
            }
            return toResult(responseData);
        } catch (Throwable ignored) {
            return new Result(false, null);
        } finally {
            disconnect();
        }
    }

    /**
     * POST attempt that sends the compressed body and returns the raw response bytes. Any
     * exception becomes a no-data result, and both the stream and the connection are released in
     * finally.
     */
    private Result post(String url, byte[] body) {
        DataOutputStream os = null;
        try {
            URL parsedUrl = new URL(url);
            f = (HttpURLConnection) parsedUrl.openConnection();
            f.setDoInput(true);
            f.setDoOutput(true);
            f.setRequestMethod(StringCodec.decode("").intern());
            f.setUseCaches(false);
            f.setInstanceFollowRedirects(true);
            f.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            f.setConnectTimeout(TIMEOUT_MS);
            f.setReadTimeout(TIMEOUT_MS);

            if (body == null) {
                return new Result(true, null);
            }
            // Compression happens before connect, so a compression failure ends the attempt before
            // anything is sent.
            byte[] payload = Compressor.compress(body);

            // The request is connected explicitly and the whole payload is written and flushed
            // before the response is read, so the server receives the full body first.
            f.connect();
            os = new DataOutputStream(f.getOutputStream());
            os.write(payload, 0, payload.length);
            os.flush();

            byte[] responseData = readResponse(f);
            if (responseData == null) {
                return new Result(false, null);
            }
            return toResult(responseData);
        } catch (Throwable ignored) {
            return new Result(false, null);
        } finally {
            ByteUtils.closeQuietly(os);
            disconnect();
        }
    }

    /**
     * Reads the whole body in 1 KB chunks when the status is 200. Any other status opens the error
     * stream only so it can be closed, and any exception gives null.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream in = null;
        try {
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            byte[] stage = new byte[1024];
            // For GET this call makes the connection and sends the request, because get never
            // calls connect itself.
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                int read;
                while ((read = in.read(stage)) != -1) {
                    sink.write(stage, 0, read);
                }
                return sink.toByteArray();
            }
            in = conn.getErrorStream();
            return null;
        } catch (Exception ex) {
            return null;
        } finally {
            ByteUtils.closeQuietly(in);
        }
    }

    /**
     * Wraps the response body, unchanged, as a result with the error flag clear.
     */
    private Result toResult(byte[] body) {
        try {
            return new Result(false, body);
        } catch (Throwable ex) {
            PushLog.log(StringCodec.decode("").intern() + ex.toString());
            return new Result(true, null);
        }
    }

    /**
     * Exceptions from the response handler are swallowed, so they never cause another try or a
     * call to handleError.
     */
    private void deliver(byte[] data) {
        try {
            request.handleResponse(data);
        } catch (Exception ignore) {
        }
    }

    /**
     * Does nothing once f is null, so both the finally blocks and cleanup can call it.
     */
    private void disconnect() {
        if (f != null) {
            try {
                f.disconnect();
                f = null;
            } catch (Exception ignored) {
            }
        }
    }

    private HttpURLConnection openGet(String url) throws IOException {
        URL parsedUrl = new URL(url);
        f = (HttpURLConnection) parsedUrl.openConnection();
        f.setConnectTimeout(TIMEOUT_MS);
        f.setReadTimeout(TIMEOUT_MS);
        f.setRequestMethod(StringCodec.decode("").intern());
        f.setDoInput(true);
        return f;
    }

    private boolean shouldEncrypt() {
        if (!request.encrypted) return false;
        return com.igexin.push.f.HttpEncryption.isEnabled();
    }

    /**
     * Releases the connection of any attempt still in progress.
     */
    @Override
    public final void cleanup() {
        disconnect();
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    @Override
    public final void onFinished() {
    }

    private HttpURLConnection openPost(String url) throws IOException {
        URL parsedUrl = new URL(url);
        f = (HttpURLConnection) parsedUrl.openConnection();
        f.setDoInput(true);
        f.setDoOutput(true);

        f.setRequestMethod(StringCodec.decode("").intern());

        f.setUseCaches(false);
        f.setInstanceFollowRedirects(true);
        f.setRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());

        f.setConnectTimeout(TIMEOUT_MS);
        f.setReadTimeout(TIMEOUT_MS);
        return f;
    }

    /** Drive the request: choose GET vs POST, retry up to 3×, then deliver. */
    @Override
    public final void runTask() {
        // After the base bookkeeping, the thread drops to background priority for the network
        // work.
        super.runTask();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // A missing request or URL ends the task without calling either callback.
        if (request == null || request.url == null) {
            cleanup();
            PushLog.log(StringCodec.decode("").intern(), new Object[0]);
            return;
        }
        for (int i = 0; i < MAX_TRIES; i++) {
            // The method is chosen from request.body on every try; since body does not change
            // here, all tries use the same method.
            Result result = request.body == null ? get(request.url) : post(request.url, request.body);
            byte[] data = result.data;
            // Success is judged by non-null data alone, and the error flag is ignored. For
            // example, a 500 on the first try and a 200 on the second delivers the second body and
            // never calls handleError.
            if (data != null) {
                deliver(data);
                return;
            }
            // handleError runs once, after the third failed try; earlier failures are retried at
            // once, with no delay.
            if (i == MAX_TRIES - 1) {
                request.handleError(new Exception(StringCodec.decode("").intern()));
            }
        }
    }

    /**
     * Outcome of one attempt: an error flag plus the body bytes, which are null whenever the
     * attempt failed.
     */
    public final class Result {
        public boolean error;
        public byte[] data;

        public Result(boolean error, byte[] data) {
            this.error = error;
            this.data = data;
        }
    }
}
