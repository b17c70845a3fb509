/*
 * Builds one database that holds the cache store and the time table and opens it with the app
 * context when the singleton is first made.
 */
package com.getui.gtc.db;

import com.getui.gtc.base.GtcProvider;

/**
 * Opens GTC's database and holds its tables.
 */
public final class RegistryManager {

    public final CacheStore cacheStore = new CacheStore();
    public final SparseTimeTable store = new SparseTimeTable();

    private RegistryManager() {
        SdkDatabase database = new SdkDatabase();
        // Both tables are added before open, so the database knows them when it opens.
        database.addTable(cacheStore);
        database.addTable(store);
        database.open(GtcProvider.context());
    }

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final RegistryManager INSTANCE = new RegistryManager();
    }

    public static RegistryManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
