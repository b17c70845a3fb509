package unnamed;

/** A cookie kept for a site. */
public final class Cookie {
    private final okhttp3.Cookie cookie;

    public Cookie(okhttp3.Cookie cookie) {
        this.cookie = cookie;
    }

    public String name() {
        return cookie.name();
    }

    public String value() {
        return cookie.value();
    }
}
