/*
 * Keeps reply cookies in one list guarded by the store's lock. Saving replaces any stored cookie
 * with the same name, domain and path, and loading returns wrapped copies of the unexpired cookies
 * that match a URL.
 */
package unnamed;

import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.List;

/** Cookies that replies set, kept in memory and handed to the requests whose URL they match. */
public class CookieStore {
    private final List<okhttp3.Cookie> cookies = new ArrayList<>();

    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (okhttp3.Cookie cookie : cookies) {
            // Expired cookies stay in the list but are skipped here, by comparing expiresAt with
            // the current wall-clock time.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                matching.add(new Cookie(cookie));
            }
        }
        return matching;
    }

    public synchronized void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> received) {
        for (okhttp3.Cookie cookie : received) {
            // Walks backward so that removing index i leaves the lower, not yet visited indices in
            // place.
            for (int i = cookies.size() - 1; i >= 0; i--) {
                okhttp3.Cookie old = cookies.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    cookies.remove(i);
                }
            }
            cookies.add(cookie);
        }
    }
}
