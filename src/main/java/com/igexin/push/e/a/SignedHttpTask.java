/*
 * Pool task like HttpTask but with signed requests. Every attempt adds device, session and
 * timestamp headers plus a signature computed over the timestamp and the body. runTask drops
 * bodies larger than the configured limit, gzips a non-empty body once, and then makes up to three
 * tries; a POST body is also transformed with a key derived from a request header before it is
 * sent. A response counts only when checkResponse returns it with the error flag clear. For
 * encrypted requests that requires the expected response headers, a decrypted body and a verified
 * signature. Attempts share the connection field f, so an instance runs one request at a time.
 */
package com.igexin.push.e.a;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.b.ByteUtils;
import com.igexin.b.a.log.PushLog;
import com.igexin.scheduler.PoolTask;
import com.igexin.push.check.RequestSigner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SignedHttpTask extends PoolTask {

    private static final String TAG = "";

    private static final int MAX_TRIES = 3;
    /**
     * Returned by getId; equal to HttpTask's id.
     */
    public static final int TASK_ID = -2147483638;
    private static final int TIMEOUT_MS = 20000;

    public HttpRequest request;
    private HttpURLConnection f;

    /**
     * Only stores the request; nothing about it is checked until runTask.
     */
    public SignedHttpTask(HttpRequest r) {
        super(0);
        request = r;
    }

    /**
     * Signed GET: the headers are signed over an empty body and the response goes through
     * checkResponse. A non-200 status or any exception gives a no-data result.
     */
    private Result get(String url) {
        try {
            URL parsedUrl = new URL(url);
            f = (HttpURLConnection) parsedUrl.openConnection();
            f.setConnectTimeout(TIMEOUT_MS);
            f.setReadTimeout(TIMEOUT_MS);
            f.setRequestMethod(StringCodec.decode("").intern());
            f.setDoInput(true);
            // The headers must be added before readResponse, because reading the response sends
            // the request and no headers can be added after that.
            addSignatureHeaders(f, null);

            byte[] responseData = readResponse(f);
            if (responseData == null) {
                return new Result(false, null);
            }
            return checkResponse(f, responseData);
        } catch (Throwable ignored) {
            return new Result(false, null);
        } finally {
            disconnect();
        }
    }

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

            // encryptBody derives its key from a request header, so the headers are set first. The
            // signature is computed over the body as it was before that transformation.
            addSignatureHeaders(f, body);
            byte[] encBody = encryptBody(body, f);
            // A missing key header or a failed transformation returns a result with the error flag
            // set before any connection is made, and runTask counts it as a failed try.
            if (encBody == null) {
                return new Result(true, null);
            }

            // The transformed body is written and flushed in full before the response is read.
            f.connect();
            os = new DataOutputStream(f.getOutputStream());
            os.write(encBody, 0, encBody.length);
            os.flush();

            byte[] responseData = readResponse(f);
            if (responseData == null) {
                return new Result(false, null);
            }
            return checkResponse(f, responseData);
        } catch (Throwable ignored) {
            return new Result(false, null);
        } finally {
            ByteUtils.closeQuietly(os);
            disconnect();
        }
    }

    /**
     * Reads the body in 1 KB chunks only for status 200; other statuses and any exception give
     * null.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream in = null;
        try {
            in = conn.getInputStream();
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            byte[] stage = new byte[1024];
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int read;
            while ((read = in.read(stage)) != -1) {
                sink.write(stage, 0, read);
            }
            return sink.toByteArray();
        } catch (Exception ex) {
            return null;
        } finally {
            ByteUtils.closeQuietly(in);
        }
    }

    /**
     * Does nothing once f is null, so the finally blocks and cleanup can both call it.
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
        addSignatureHeaders(f, null);
        return f;
    }

    private HttpURLConnection openPost(String url, byte[] body) throws IOException {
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
        addSignatureHeaders(f, body);
        return f;
    }

    /** Adds the device, timestamp and signature headers; the signature covers the timestamp and the body. */
    private static void addSignatureHeaders(HttpURLConnection conn, byte[] body) {
        // A null connection leaves everything unchanged.
        if(conn == null) return;
        if(body == null) {
            // A missing body is signed as zero bytes, so GET requests also carry a signature.
            body = new byte[0];
        }

        conn.addRequestProperty(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        // The device id bytes are turned into text with the platform default charset.
        String deviceValue = new String(RequestSigner.deviceId());
        conn.addRequestProperty(StringCodec.decode("").intern(), deviceValue);
        String header = RequestSigner.sessionKeyHeader();
        conn.addRequestProperty(StringCodec.decode("").intern(), header);
        // The millisecond timestamp is taken once and used both in the signature and in its own
        // header, so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String signature = RequestSigner.sign(timestamp, body);
        conn.addRequestProperty(StringCodec.decode("").intern(), timestamp);
        conn.addRequestProperty(StringCodec.decode("").intern(), signature);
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

    private boolean shouldEncrypt() {
        if (!request.encrypted) return false;
        return com.igexin.push.f.HttpEncryption.isEnabled();
    }

    /**
     * Transforms the request body with a key derived from a request header value.
     * Returns null when that header is missing or the transformation fails.
     */
    private static byte[] encryptBody(byte[] body, HttpURLConnection conn) {
        String header = StringCodec.decode("").intern();
        try {
            // The header name is checked for presence among the request properties before its
            // value is read.
            boolean valid = conn.getRequestProperties().containsKey(header);
            if (valid) {
                String headerValue = conn.getRequestProperty(header);
                if (headerValue != null) {
                    // The key is derived from the header value's bytes in the platform default
                    // charset.
                    byte[] key = RequestSigner.deriveKey(headerValue.getBytes());
                    return RequestSigner.encrypt(body, key);
                }
            }
        } catch (Throwable t) {
            PushLog.log(StringCodec.decode("").intern() + t.toString());
        }
        return null;
    }

    /**
     * When the request is flagged for it, checks the response headers, decodes the body
     * and verifies its signature; any failure yields a result with the error flag set.
     */
    private Result checkResponse(HttpURLConnection conn, byte[] body) {
        try {
            // Requests not flagged for encryption, or made while encryption is turned off
            // globally, get the raw body back unchanged with no header checks.
            boolean validEncrypted = request.encrypted && com.igexin.push.f.HttpEncryption.isEnabled();
            if (!validEncrypted) {
                return new Result(false, body);
            }
            String flag = conn.getHeaderField(StringCodec.decode("").intern());
            // The flag header must be present and equal a fixed expected value; otherwise the
            // attempt fails and the value received is logged.
            if (flag == null || !flag.equals(StringCodec.decode("").intern())) {
                PushLog.log(StringCodec.decode("").intern() + flag);
                return new Result(true, null);
            }
            String keyValue = conn.getHeaderField(StringCodec.decode("").intern());
            if (keyValue == null) {
                PushLog.log(StringCodec.decode("").intern());
                return new Result(true, null);
            }
            String signature = conn.getHeaderField(StringCodec.decode("").intern());
            if (signature == null) {
                PushLog.log(StringCodec.decode("").intern());
                return new Result(true, null);
            }
            // One header value serves both to derive the decryption key and as the extra input to
            // the signature, just as requests are signed with a timestamp plus the body.
            byte[] key = RequestSigner.deriveKey(keyValue.getBytes());
            byte[] plain = RequestSigner.decrypt(body, key);
            String computedTag = RequestSigner.sign(keyValue, plain);
            // The decrypted body is accepted only when the computed signature exactly matches the
            // response signature header; a null computed signature means rejection.
            if (computedTag != null && computedTag.equals(signature)) {
                return new Result(false, plain);
            }
            PushLog.log(StringCodec.decode("").intern());
            return new Result(true, null);
        } catch (Throwable ex) {
            PushLog.log(StringCodec.decode("").intern() + ex.toString());
        }
        // Reached only after an exception, and returns a result with the error flag set.
        return new Result(true, null);
    }

    @Override
    public final void cleanup() {
        disconnect();
    }

    @Override
    public final int getId() {
        return TASK_ID;
    }

    @Override
    public final void onFinished() {}

    /** Drive the request: choose GET vs POST, retry up to 3×, then deliver. */
    @Override
    public final void runTask() {
        super.runTask();
        // After the base bookkeeping, the thread drops to background priority for the network
        // work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // A missing request or URL ends the task without calling either callback.
        if (request == null || request.url == null) {
            cleanup();
            PushLog.log(StringCodec.decode("").intern(), new Object[0]);
            return;
        }
        byte[] body = request.body;
        if (body != null) {
            // An oversized body ends the task with no callback. For example, with a limit of 64, a
            // 65,537-byte body exceeds 65,536 bytes and is dropped.
            if (body.length > com.igexin.push.config.HttpConfig.maxBodyKb * 1024) {
                cleanup();
                PushLog.log(StringCodec.decode("").intern(), new Object[0]);
                return;
            }
            // An empty body is left as it is and still goes out by POST. A non-empty body is
            // gzipped once, before the retry loop, and written back into the caller's request
            // object, so every try sends the same compressed bytes.
            if (body.length > 0) {
                request.body = ByteUtils.gzip(body);
            }
        }
        for (int i = 0; i < MAX_TRIES; i++) {
            Result result = request.body == null ? get(request.url) : post(request.url, request.body);
            // Unlike HttpTask, a result needs the error flag clear as well as data. For example, a
            // 200 response whose signature does not verify counts as a failed try and is retried.
            if (!result.error && result.data != null) {
                deliver(result.data);
                return;
            }
            if (i == MAX_TRIES - 1) {
                // handleError runs once, after the third failed try; earlier failures are retried
                // at once, with no delay.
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
