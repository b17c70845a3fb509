package unnamed;

import okhttp3.Headers;
import okhttp3.HttpUrl;

import java.util.List;

public final class HttpHeaders {
    /** Keeps the cookies that a reply sets. */
    public static void receiveHeaders(CookieStore cookieStore, HttpUrl url, Headers headers) {
        List<okhttp3.Cookie> cookies = okhttp3.Cookie.parseAll(url, headers);
        if (!cookies.isEmpty()) {
            cookieStore.saveFromResponse(url, cookies);
        }
    }

    /** Whether the reply carries a body, by its request method, status and length headers. */
    public static boolean hasBody(Response2 response) {
        return okhttp3.internal.http.HttpHeaders.promisesBody(response.raw);
    }
}
