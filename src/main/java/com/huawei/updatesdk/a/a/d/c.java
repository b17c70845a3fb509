/*
 * Builds a fixed string-to-string table once, when the class is first initialized, and answers
 * lookups against it. The static initializer decodes every key and value through StringCodec,
 * interns them, and stores them in one HashMap. After that block finishes, nothing in the class
 * writes to the map again. The public lookup reads that shared map and falls back to its argument,
 * so callers always get either a mapped string or the one they passed in. Order of the puts
 * matters, because a later put with an equal key replaces the earlier value.
 */
package com.huawei.updatesdk.a.a.d;

import apkmanager.stringen.v1.StringCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static state and a static method, so callers use it without creating instances.
 */
public class c {
    /**
     * Private and only filled inside the static block, so the map is effectively read-only after
     * class initialization. Java's class-initialization rules make the finished map visible to
     * every thread that calls the lookup, even though HashMap itself is unsynchronized.
     */
    private static final Map<String, String> a;

    static {
        // Created with the default capacity. It resizes as the entries below are added, which
        // costs time only during initialization.
        a = new HashMap<String, String>();

        // Each entry decodes a key and a value separately through StringCodec and interns both.
        // HashMap matches keys with equals and hashCode, so interning does not change which
        // lookups hit; it only makes equal decoded strings share one instance. If two lines decode
        // to equal keys, the later line's value is the one kept.
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // The decoded key is kept in a local so the same key can be put twice. Its second put
        // further down overwrites the value stored here.
        String s = StringCodec._se_v1("").intern();
        // The value stored here is visible only until the later put with the same key s replaces
        // it. Once the block completes, looking up s returns that later value, not this one.
        a.put(s, StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        // Reuses key s from above. Because HashMap.put replaces the existing mapping, this value
        // is the one the lookup returns for s. Moving this line above the first put of s would
        // flip which value wins.
        a.put(s, StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        a.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
    }

    // Returns the mapped value for s, or s itself when it has no mapping.
    public static String a(String s) {
        // containsKey is checked before get so that a key present in the map is always answered
        // from the map, even if its stored value were null. Only an absent key falls back to s.
        // For example, a string with no entry comes back unchanged, and a null argument comes back
        // as null unless null was stored as a key.
        String result = a.containsKey(s) ? a.get(s) : s;
        return result;
    }
}
