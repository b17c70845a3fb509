package unnamed;

/**
 * The config values of an AGConnect instance.
 */
public interface AgConnectOptions {
    String getIdentifier();

    RouteType getRouteType();

    String getString(String key);
}
