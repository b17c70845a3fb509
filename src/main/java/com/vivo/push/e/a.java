/*
 * Holds one shared list of strings behind a holder-class singleton, hands out copies so callers
 * cannot change the stored list, and reports whether the list has any entries.
 */
package com.vivo.push.e;

import apkmanager.stringen.v1.StringCodec;

import java.util.ArrayList;

public final class a {
    private static String[] a_4 = {StringCodec._se_v1("").intern(),
            StringCodec._se_v1("").intern(),
            StringCodec._se_v1("").intern(),
            StringCodec._se_v1("").intern()};
    private ArrayList<String> b = null;

    private a() {
        this.b = new ArrayList();
    }

    public a(byte ignored) {
        this();
    }

    public static a a() {
        return a_2.a();
    }

    public final ArrayList<String> b() {
        // Returns a fresh copy, so changes made by the caller do not reach the shared list.
        return new ArrayList(this.b);
    }

    public final boolean c() {
        ArrayList arrayList = this.b;
        // A null list counts the same as an empty one, and both give false.
        return (arrayList == null || arrayList.size() == 0) ? false : true;
    }

    // lazily created shared instance
    public static final class a_2 {
        private static a a = new a((byte) 0);

        public static a a() {
            return a;
        }
    }
}
