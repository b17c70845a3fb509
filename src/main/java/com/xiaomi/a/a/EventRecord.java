/*
 * Report record that extends BaseRecord's JSON with four more fields, writing its text field d as
 * an empty string when d is null.
 */
package com.xiaomi.a.a;

import apkmanager.stringen.v1.StringCodec;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends BaseRecord {
    public int b_4;
    public long c;
    public String a;
    public String d;

    @Override
    public final JSONObject a() {
        JSONObject json = null;
        try {
            json = super.a();
            if (json == null) {
                return null;
            }
            json.put(StringCodec._se_v1("").intern(), this.a);
            json.put(StringCodec._se_v1("").intern(), this.b_4);
            json.put(StringCodec._se_v1("").intern(), this.c);
            String s = StringCodec._se_v1("").intern();
            String contentStr = this.d;
            // JSONObject.put with a null value removes the key, so null becomes "" to keep the key
            // present.
            if (contentStr == null) {
                contentStr = "";
            }

            json.put(s, contentStr);
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.logThrowable(e);
            return null;
        }
        return json;
    }

    @Override
    public final String b() {
        // Through the base b(), which calls this class's a(), the serialized output includes the
        // event fields.
        return super.b();
    }
}
