/*
 * Holds a download record of url, version, hash and a counter, and persists it to
 * SharedPreferences whose file name is a fixed prefix plus the caller's suffix p. load reads the
 * record back with empty-string and zero defaults, set starts a new record with count reset to
 * zero, and updateCount stores the counter and saves at once.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringCodec;

public class VersionRecord {
    public String url;
    public int version;
    public String hash;
    public int count;

    public int getCount() {
        return count;
    }

    public void updateCount(Context context, int c, String p) {
        count = c;
        save(context, p);
    }

    public void load(Context context, String p) {
        SharedPreferences sp = context.getSharedPreferences(StringCodec._se_v1("").intern() + p, Context.MODE_PRIVATE);
        url = sp.getString(StringCodec._se_v1("").intern(), "");
        version = sp.getInt(StringCodec._se_v1("").intern(), 0);
        hash = sp.getString(StringCodec._se_v1("").intern(), "");
        count = sp.getInt(StringCodec._se_v1("").intern(), 0);
    }

    public void set(String url, int version, String hash) {
        this.url = url;
        this.version = version;
        this.hash = hash;
        this.count = 0;
    }

    public int getVersion() {
        return this.version;
    }

    public final void save(Context context, String p) {

        SharedPreferences.Editor sp = context.getSharedPreferences(StringCodec._se_v1("").intern() + p, Context.MODE_PRIVATE).edit();
        sp.putString(StringCodec._se_v1("").intern(), url);
        sp.putInt(StringCodec._se_v1("").intern(), version);
        sp.putString(StringCodec._se_v1("").intern(), hash);
        sp.putInt(StringCodec._se_v1("").intern(), count);
        // commit writes synchronously on the calling thread.
        sp.commit();
    }

    public boolean matches(String url, int version, String hash) {
        // Null inputs or null stored fields never match, and a record also stops matching once
        // count exceeds the stored version, for example version 3 with count 4.
        return url != null && hash != null
            && this.url != null && this.url.equals(url)
            && this.version == version && this.hash != null && this.hash.equals(hash)
            && count <= this.version;
    }
}
