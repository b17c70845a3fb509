package unnamed;

import okhttp3.HttpUrl;

public final class UrlUtils {
    /** The Host header value: host, and the port when asked for or not the scheme's default. */
    public static String formatUrl(HttpUrl url, boolean includeDefaultPort) {
        String host = url.host().contains(":") ? "[" + url.host() + "]" : url.host();
        if (includeDefaultPort || url.port() != HttpUrl.defaultPort(url.scheme())) {
            return host + ":" + url.port();
        }
        return host;
    }
}
