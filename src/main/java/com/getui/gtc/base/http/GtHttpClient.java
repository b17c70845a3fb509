/*
 * HTTP client built from a list of interceptors. newCall wraps a request in a Call. execute chains
 * the client's interceptors and then the request's crypt interceptor; each link either answers or
 * proceeds, and the last proceed reaches send, which does the HttpURLConnection exchange. enqueue
 * runs execute on a new thread.
 */
package com.getui.gtc.base.http;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GTC's HTTP client over HttpURLConnection. A call runs the client's interceptors, then the
 * request's crypt interceptor, then the network.
 */
public final class GtHttpClient {

    /**
     * Fixed at build time; each execute copies it, so adding a crypt interceptor never touches the
     * shared list.
     */
    private final List<Interceptor> interceptors;

    private GtHttpClient(List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public Call newCall(final Request request) {
        return new Call() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response execute() throws IOException {
                List<Interceptor> chain = new ArrayList<>(interceptors);
                // The crypt interceptor goes last, so the client's interceptors, such as a logger,
                // see the plain request and the decrypted reply.
                if (request.cryptInterceptor() != null) {
                    chain.add(request.cryptInterceptor());
                }
                return new RealChain(chain, 0, request).proceed(request);
            }

            @Override
            public void enqueue(final Callback callback) {
                final Call call = this;
                // Creates one new thread per call; both callbacks run on that thread, not on the
                // caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Response response;
                        // Any exception from execute goes to onFailure and ends the run, so
                        // onResponse only ever gets a response.
                        try {
                            response = execute();
                        } catch (Exception e) {
                            callback.onFailure(call, e);
                            return;
                        }
                        callback.onResponse(call, response);
                    }
                }).start();
            }
        };
    }

    /**
     * Each link holds its position, and proceed builds the next link at index + 1 with the
     * possibly changed request. With two interceptors the call makes links 0, 1 and 2, and link 2,
     * past the end, sends to the network.
     */
    private static final class RealChain implements Interceptor.Chain {
        private final List<Interceptor> interceptors;
        private final int index;
        private final Request request;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            this.interceptors = interceptors;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(interceptors, index + 1, request));
            }
            return send(request);
        }
    }

    /** An empty method is GET without a body and POST with one. A reply that is not a success has no body. */
    private static Response send(Request request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            // Allows 15 seconds each for connecting and reading; a timeout surfaces as an
            // IOException from execute.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            RequestBody body = request.body();
            String method = request.method();
            if (TextUtils.isEmpty(method)) {
                method = body == null ? "GET" : "POST";
            }
            connection.setRequestMethod(method);
            if (body != null) {
                if (body.contentType() != null) {
                    connection.setRequestProperty("Content-Type", body.contentType().toString());
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.content());
                out.close();
            }
            int code = connection.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            // The status line sits under a null key in getHeaderFields and is skipped; each
            // remaining name maps to a single value.
            for (String name : connection.getHeaderFields().keySet()) {
                if (name != null) {
                    headers.put(name, connection.getHeaderField(name));
                }
            }
            // For such codes, for example 404, getInputStream would throw, so only the code and
            // headers are returned.
            if (code < 200 || code >= 300) {
                return new Response(code, headers, null);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // A success with no content yields an empty array, not null.
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new Response(code, headers, bytes.toByteArray());
        } finally {
            // Runs on every path, including thrown exceptions, so the connection is always
            // released.
            connection.disconnect();
        }
    }

    public static final class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public GtHttpClient build() {
            // Copies the list so that interceptors added to the builder later do not change a
            // built client.
            return new GtHttpClient(new ArrayList<>(interceptors));
        }
    }
}
