/*
 * Immutable request for one device-info value, built through its Builder: the key to read and
 * whether a stale cached value may be returned when a fresh read gives nothing.
 */
package com.getui.gtc.dim;

public final class DimRequest {

    private final String key;
    /**
     * False unless the builder sets it.
     */
    private final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        key = builder.key;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public String getKey() {
        return key;
    }

    public boolean isUseExpiredCacheForReserve() {
        return useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        private boolean useExpiredCacheForReserve;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            this.useExpiredCacheForReserve = use;
            return this;
        }

        /**
         * Fields are copied at build time, so later builder calls do not change this request.
         */
        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
