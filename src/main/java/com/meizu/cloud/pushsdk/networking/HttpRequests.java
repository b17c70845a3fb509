/*
 * Builds and runs blocking HTTP requests. One of the three factories creates a Request, which
 * collects form parameters and files; execute() then opens an HttpURLConnection. The parameters go
 * out as a URL query for GET, as a URL-encoded body for post(), or as a multipart body for
 * upload(). The status and body come back as a NetworkResponse. A 2xx status carries no error, any
 * other status carries an ApiError, and any exception becomes code -1. The static encode, read and
 * copy helpers serve both the request and the response side.
 */
package com.meizu.cloud.pushsdk.networking;

import com.meizu.cloud.pushsdk.network.error.ApiError;
import com.meizu.cloud.pushsdk.networking.common.NetworkResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Blocking HTTP requests over HttpURLConnection: GET with a query, form POST, multipart upload.
 * {@code execute()} never throws; a failure is an answer with an error.
 */
public class HttpRequests {
    /**
     * The same delimiter goes into the Content-Type header and between the parts, so both uses
     * must match.
     */
    private static final String BOUNDARY = "----PushFormBoundary";

    /** HttpURLConnection needs no set-up; the request factory calls this before its first request. */
    public static void init() {
    }

    /**
     * A GET sends its parameters only in the query string and writes no body.
     */
    public static Request get(String url) {
        return new Request(url, "GET", false);
    }

    public static Request post(String url) {
        return new Request(url, "POST", false);
    }

    /**
     * Only this factory's requests write added files; get() and post() accept addFile but never
     * send the files.
     */
    public static Request upload(String url) {
        return new Request(url, "POST", true);
    }

    public static class Request {
        private final String url;
        private final String method;
        private final boolean multipart;
        /**
         * LinkedHashMap keeps the insertion order of the query and the parts; a repeated key
         * replaces the old value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        private Request(String url, String method, boolean multipart) {
            this.url = url;
            this.method = method;
            this.multipart = multipart;
        }

        public Request addParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Request addFile(String name, File file) {
            files.put(name, file);
            return this;
        }

        /**
         * Returns the same mutable instance, so parameters added after build() still go out on
         * execute().
         */
        public Request build() {
            return this;
        }

        public NetworkResponse<String> execute() {
            HttpURLConnection connection = null;
            try {
                // Encoded for every method; for example {a=1, b=x y} gives "a=1&b=x+y", and a GET
                // then opens url?a=1&b=x+y, while an empty query leaves the url as it is.
                String query = encode(params);
                boolean get = "GET".equals(method);
                connection = (HttpURLConnection) new URL(get && query.length() > 0 ? url + "?" + query : url)
                        .openConnection();
                // Thirty seconds each for connecting and for waiting on data.
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod(method);
                // Every non-GET request writes a body, which is empty for a post() that has no
                // parameters.
                if (!get) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", multipart
                            ? "multipart/form-data; boundary=" + BOUNDARY : "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    if (multipart) {
                        writeMultipart(out);
                    } else {
                        out.write(query.getBytes("UTF-8"));
                    }
                    // The body must be complete before getResponseCode sends the request; if
                    // writing throws, disconnect in finally still ends the connection.
                    out.close();
                }
                int code = connection.getResponseCode();
                // For codes of 400 and up the body comes from getErrorStream, which may be null,
                // leaving the body null.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? null : read(in);
                // Codes 300–399 read the normal stream but still get an ApiError, because only
                // 200–299 counts as success.
                ApiError error = code >= 200 && code < 300 ? null
                        : new ApiError(code, body, connection.getResponseMessage());
                return new NetworkResponse<>(code, body, error);
            } catch (Exception e) {
                // A bad URL, a timeout or an unreadable file all end here as code -1 with no body,
                // and the message is the exception's text.
                return new NetworkResponse<>(-1, null, new ApiError(-1, null, e.toString()));
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Writes text fields first, then files, each part opened by "--" plus the boundary, and
         * ends with the closing "--boundary--" line.
         */
        private void writeMultipart(OutputStream out) throws IOException {
            for (Map.Entry<String, String> param : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + param.getKey()
                        + "\"\r\n\r\n" + param.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + file.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // A missing file throws here; execute() turns that into a -1 response.
                InputStream in = new FileInputStream(file.getValue());
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
    }

    /**
     * A null value is sent as "null" through String.valueOf, while a null key makes URLEncoder
     * throw.
     */
    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            copy(in, buffer);
        } finally {
            in.close();
        }
        // Decoded as UTF-8 whatever charset the response declares.
        return buffer.toString("UTF-8");
    }

    /**
     * Closes neither stream; each caller closes its own.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) != -1) {
            out.write(chunk, 0, read);
        }
    }
}
