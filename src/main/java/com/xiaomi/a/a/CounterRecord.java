/*
 * Report record that adds three fields to BaseRecord's JSON; count and c start at -1 until a
 * caller sets them.
 */
package com.xiaomi.a.a;

import apkmanager.stringen.v1.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class CounterRecord extends BaseRecord {
    public int a;
    public long count;
    public long c;

    public CounterRecord() {
        this.count = -1;
        this.c = -1;
    }

    @Override
    public final JSONObject a() {
        JSONObject json = null;
        try {
            // If the base serialization fails, the result is null rather than a partial object.
            json = super.a();
            if (json == null) {
                return null;
            }
            json.put(StringCodec._se_v1("").intern(), this.a);
            json.put(StringCodec._se_v1("").intern(), this.count);
            json.put(StringCodec._se_v1("").intern(), this.c);
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.logThrowable(e);
            return null;
        }
        return json;
    }

    @Override
    public final String b() {
        // The base b() calls a() virtually, so its output includes these counter fields.
        return super.b();
    }
}
