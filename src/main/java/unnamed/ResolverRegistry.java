/*
 * Keeps one callback a name in a process-wide concurrent map. Registering a name again replaces
 * its callback, and a null name or callback throws NullPointerException.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolvers of option values, by name.
 */
public class ResolverRegistry {
    private static final Map<String, ResolverCallback> RESOLVERS = new ConcurrentHashMap<>();

    public static void register(String name, ResolverCallback callback) {
        RESOLVERS.put(name, callback);
    }

    public interface ResolverCallback {
        String resolve(AgConnectOptions options);
    }
}
