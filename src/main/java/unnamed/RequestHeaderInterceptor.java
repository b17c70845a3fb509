/*
 * Rewrites each outgoing request before passing it down the chain. It sets headers derived from
 * the body, adds several headers only when the caller left them unset, offers a content encoding
 * and attaches cookies from the CookieStore. When the response returns, its cookies are saved to
 * the store and the response is re-bound to the caller's original request. If the interceptor
 * itself asked for the encoding and the server answered with it, the body is replaced by a
 * gzip-decompressing stream.
 */
package unnamed;

import apkmanager.stringen.v1.StringCodec;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okio.GzipSource;
import okio.Okio;

public final class RequestHeaderInterceptor implements Interceptor2 {

    public final CookieStore cookieStore;

    public RequestHeaderInterceptor(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override // unnamed.Interceptor2
    public Response2 intercept(Interceptor2.Chain chain) throws IOException {
        Request2 request = chain.request();
        Request2.RequestBuilder builder = request.newBuilder();
        RequestBody2 body = request.body();
        String contentLengthHeader = StringCodec._se_v1("").intern();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null) {
                builder.setHeader(StringCodec._se_v1("").intern(), contentType.toString());
            }
            long contentLength = body.contentLength();
            String lengthFallbackHeader = StringCodec._se_v1("").intern();
            // A length of -1 means unknown: the fallback header is then set and the length header
            // removed, otherwise the reverse, so exactly one of the two is sent. Example: a
            // 42-byte body gets the length header value 42.
            if (contentLength != -1) {
                builder.setHeader(contentLengthHeader, Long.toString(contentLength));
                builder.removeHeader(lengthFallbackHeader);
            } else {
                builder.setHeader(
                        lengthFallbackHeader,
                        StringCodec._se_v1("").intern());
                builder.removeHeader(contentLengthHeader);
            }
        }
        String urlHeader = StringCodec._se_v1("").intern();
        boolean encodingRequested = false;
        // Added only when missing, so a value set by the caller is kept. The fixed header and the
        // user agent below follow the same rule.
        if (request.header(urlHeader) == null) {
            builder.setHeader(
                    urlHeader, UrlUtils.formatUrl(request.url(), false));
        }
        String fixedHeader = StringCodec._se_v1("").intern();
        if (request.header(fixedHeader) == null) {
            builder.setHeader(
                    fixedHeader, StringCodec._se_v1("").intern());
        }
        String requestedEncodingHeader =
                StringCodec._se_v1("").intern();
        String existingEncoding = request.header(requestedEncodingHeader);
        String requestedEncoding = StringCodec._se_v1("").intern();
        // encodingRequested becomes true only when this interceptor adds the encoding header
        // itself. If the caller set that header or the other checked one, the response body is
        // passed through without decompression.
        if (existingEncoding == null
                && request.header(StringCodec._se_v1("").intern())
                        == null) {
            encodingRequested = true;
            builder.setHeader(requestedEncodingHeader, requestedEncoding);
        }
        List<Cookie> cookies = this.cookieStore.loadForRequest(request.url());
        // Cookies from the store replace any existing value of the cookie header, but only when
        // the store returns at least one cookie.
        if (!cookies.isEmpty()) {
            builder.setHeader(
                    StringCodec._se_v1("").intern(),
                    buildCookieHeader(cookies));
        }
        String userAgentHeader = StringCodec._se_v1("").intern();
        if (request.header(userAgentHeader) == null) {
            builder.setHeader(userAgentHeader, UserAgents.get());
        }
        Response2 response = chain.proceed(builder.build());
        // Response cookies are saved before the body is touched.
        HttpHeaders.receiveHeaders(
                this.cookieStore, request.url(), response.headers());
        // The original request is attached instead of the rewritten one, so the response reports
        // the caller's own headers.
        Response2.ResponseBuilder responseBuilder =
                response.newBuilder().request(request);
        if (encodingRequested) {
            String responseEncodingHeader =
                    StringCodec._se_v1("").intern();
            // equalsIgnoreCase returns false for a missing header, so a response without the
            // encoding header keeps its body unchanged.
            if (requestedEncoding.equalsIgnoreCase(response.header(responseEncodingHeader))
                    && HttpHeaders.hasBody(response)) {
                GzipSource sourceBuffer = new GzipSource(response.body().source());
                responseBuilder.headers(
                        response
                                .headers()
                                .newBuilder()
                                .removeAll(responseEncodingHeader)
                                .removeAll(contentLengthHeader)
                                .build());
                // The encoding and length headers were dropped, and the new body gets length -1,
                // because the decompressed size is not known in advance. Its content type is read
                // from the response header named here.
                responseBuilder.body(
                        new TypedBody(
                                response.header(
                                        StringCodec._se_v1("").intern()),
                                -1L,
                                Okio.buffer(sourceBuffer)));
            }
        }
        return responseBuilder.build();
    }

    /**
     * Joins name=value pairs in list order with a separator string: cookies a=1 and b=2 give a=1,
     * the separator, then b=2. An empty list gives an empty string, but intercept calls this only
     * for a non-empty list.
     */
    public final String buildCookieHeader(List<Cookie> cookies) {
        StringBuilder sb = new StringBuilder();
        int size = cookies.size();
        for (int index = 0; index < size; index++) {
            if (index > 0) {
                sb.append(StringCodec._se_v1("").intern());
            }
            Cookie cookie = cookies.get(index);
            sb.append(cookie.name());
            sb.append('=');
            sb.append(cookie.value());
        }
        return sb.toString();
    }
}
