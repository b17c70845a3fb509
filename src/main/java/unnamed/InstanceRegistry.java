/*
 * Keeps a process-wide map from option identifiers to AgConnectInstance objects and builds new
 * instances from AgConnectOptions. The initialize methods get options from a reader or a loader
 * and set up the application context. They load the service entries once into a static list,
 * register two route-type resolvers, then force a fresh instance for those options into the map.
 * Lookups by identifier return the stored instance, or null after logging a warning, so
 * getDefaultInstance yields a value only after initialization.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstanceRegistry extends AgConnectInstance {

    /**
     * Guards each read and write of instances in getInstance and getOrCreate; the synchronized
     * static methods lock the class object instead, a different monitor.
     */
    public static final Object instanceLock;
    /**
     * A plain HashMap, so access goes through instanceLock; keys come from
     * options.getIdentifier().
     */
    public static final Map<String, AgConnectInstance> instances;

    /**
     * Set only by initializeWithOptions, and only while it is still null.
     */
    public static List<ServiceItem> configEntries;
    public final AgConnectOptions options;
    public final OptionsCache sharedCache;
    public final OptionsCache localCache;

    public InstanceRegistry(AgConnectOptions options) {
        this.options = options;
        // Construction continues when no entries have been loaded, so sharedCache is then built
        // over null; the log only records that state.
        if (configEntries == null) {
            Log.e(StringCodec.decode("")
                .intern(), StringCodec.decode("")
                .intern());
        }
        this.sharedCache = new OptionsCache(configEntries);
        this.localCache = new OptionsCache(null);
        // Only OptionsSource options add entries to localCache; any other options type leaves it
        // as constructed with null.
        if (options instanceof OptionsSource) {
            this.localCache.putAll(
                    ((OptionsSource) options).getConfigEntries());
        }
    }

    static {
        instanceLock = new Object();
        instances = new HashMap<>();
    }

    public static AgConnectInstance getInstance(String id) {
        AgConnectInstance instance;
        synchronized (instanceLock) {
            instance = instances.get(id);
            // A miss never creates an instance: it logs and returns null, with a separate message
            // when id equals the default key.
            if (instance == null) {
                if (StringCodec.decode("")
                    .intern()
                    .equals(id)) {
                    Log.w(StringCodec.decode("")
                        .intern(), StringCodec.decode(
                        "")
                        .intern());
                } else {
                    Log.w(StringCodec.decode("")
                        .intern(), StringCodec.decode("")

                        .intern() + id);
                }
            }
        }
        return instance;
    }

    public static AgConnectInstance getOrCreate(AgConnectOptions options,
                                                boolean force) {
        AgConnectInstance instance;
        synchronized (instanceLock) {
            instance = instances.get(options.getIdentifier());
            // With force true any existing entry is replaced, so callers that already hold the old
            // instance keep one that is no longer in the map.
            if (instance == null || force) {
                instance = new InstanceRegistry(options);

                instances.put(options.getIdentifier(), instance);
            }
        }
        return instance;
    }

    public static AgConnectInstance getDefaultInstance() {
        return getInstance(StringCodec.decode("").intern());
    }

    public static synchronized void initialize(Context context) {
        // Skips reading options once the default entry exists; initializeWithOptions has no such
        // check and always replaces the entry.
        if (instances.get(StringCodec.decode("").intern()) != null) {
            Log.w(StringCodec.decode("").intern(), StringCodec.decode("").intern());
            return;
        }
        AgConnectOptions options = OptionsReader.read(context);
        initializeWithOptions(context, options);
    }

    public static synchronized void initializeWithOptions(Context context,
                                                          AgConnectOptions options) {
        Context activityContext = context.getApplicationContext();


        // When getApplicationContext returns null, the passed context is used as is, after a
        // warning.
        if (activityContext == null) {
            Log.w(StringCodec.decode("").intern(),
                StringCodec.decode("").intern());
        } else {
            context = activityContext;
        }
        AppContext.init(context);
        // Service loading runs on the first call only; later calls reuse the same list.
        if (configEntries == null) {
            com.huawei.agconnect.core.discovery.ModuleLoader loader =
                    new com.huawei.agconnect.core.discovery.ModuleLoader(context);
            configEntries = loader.loadAllServices();
        }
        registerResolvers();
        // Resolvers are registered again on every initialization before the forced instance is
        // stored.
        getOrCreate(options, true);
    }


    public static synchronized void initializeWithLoader(Context context,
                                                         OptionsLoaderWithContext loader) {
        AgConnectOptions options =
                loader.load(context, StringCodec.decode("")
                    .intern());
        initializeWithOptions(context, options);
    }

    // Each resolver picks the option key that matches the configured route type.
    public static void registerResolvers() {
        ResolverRegistry.ResolverCallback callback;


        callback = new ResolverRegistry.ResolverCallback() {
            @Override
            public String resolve(AgConnectOptions options) {
                String token = null;
                if (options
                    .getRouteType()
                    .equals(RouteType.FIRST)) {
                    token = StringCodec.decode("")
                        .intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.THIRD)) {
                    token = StringCodec.decode(
                        "")
                        .intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.SECOND)) {
                    token = StringCodec.decode("")

                        .intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.FOURTH)) {
                    token = StringCodec.decode("")
                        .intern();
                } else {
                    // A route type outside the four listed returns null without reading any
                    // option.
                    return null;
                }

                // For example, with route type THIRD this returns options.getString for the key
                // set in the THIRD branch.
                return options.getString(token);
            }
        };


        // The first resolver is registered under its own decoded name; the second follows the same
        // branching with its own keys.
        ResolverRegistry.register(StringCodec.decode("").intern(), callback);

        ResolverRegistry.ResolverCallback authTokenCallback = new ResolverRegistry.ResolverCallback() {
            @Override
            public String resolve(AgConnectOptions options) {

                String token = null;


                if (options
                    .getRouteType()
                    .equals(RouteType.FIRST)) {
                    token = StringCodec.decode("")
                        .intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.THIRD)) {
                    token = StringCodec.decode(
                        "").intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.SECOND)) {
                    token = StringCodec.decode("")

                        .intern();
                } else if (options
                    .getRouteType()
                    .equals(RouteType.FOURTH)) {
                    token = StringCodec.decode("")
                        .intern();
                } else {
                    return null;
                }
                return options.getString(token);
            }
        };
        // Registered under a separate decoded name, so each name has its own resolver.
        ResolverRegistry.register(StringCodec.decode("")
            .intern(), authTokenCallback);
    }

    @Override
    public AgConnectOptions getOptions() {
        // Returns the options passed at construction, not the cached entries.
        return this.options;
    }
}
