/*
 * Seeds the fixed set of source keys that CountryResolver wraps as its unmodifiable knownKeys.
 */
package com.huawei.hms.framework.network.grs.parser;

import apkmanager.stringen.v1.StringCodec;

import java.util.HashSet;

/**
 * Initial contents of the country source keys known to CountryResolver.
 */
final class DefaultKeySet extends HashSet<String> {
    /**
     * numServices only sets the initial capacity of the HashSet; the contents always come from the
     * four add calls below.
     */
    public DefaultKeySet(int numServices) {
        super(numServices);
        String encoded = StringCodec._se_v1("");
        add(encoded.intern());
        encoded = StringCodec._se_v1("");
        add(encoded.intern());
        encoded = StringCodec._se_v1("");
        add(encoded.intern());
        encoded = StringCodec._se_v1("");
        add(encoded.intern());
    }
}
