/*
 * Base for report records that turn their public fields plus two build values into JSON. a()
 * builds the JSON object, or logs a JSONException and returns null. b() serializes whatever a()
 * returns, so a subclass that overrides a() changes b() too.
 */
package com.xiaomi.a.a;

import android.os.Build;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.push.BuildInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRecord {
    private String a;
    private String b_3;
    public int e;
    public String f;
    public int g;
    public String h;
    public String i;

    public BaseRecord() {
        // Captured once at construction: the OS release and the incremental build number, joined
        // by a string from StringCodec.
        this.a = Build.VERSION.RELEASE + StringCodec._se_v1("").intern() + Build.VERSION.INCREMENTAL;
        this.b_3 = BuildInfo.getModelAndBuild();
    }

    public JSONObject a() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringCodec._se_v1("").intern(), this.e);
            json.put(StringCodec._se_v1("").intern(), this.g);
            json.put(StringCodec._se_v1("").intern(), this.f);
            json.put(StringCodec._se_v1("").intern(), this.a);
            json.put(StringCodec._se_v1("").intern(), this.b_3);
            json.put(StringCodec._se_v1("").intern(), this.h);
            json.put(StringCodec._se_v1("").intern(), this.i);
        } catch (JSONException e) {
            com.xiaomi.channel.commonutils.logger.Logger.logThrowable(e);
            return null;
        }

        return json;

    }

    public String b() {

        JSONObject json = this.a();
        if (null == json) {
            // Returns an empty string, not null, when serialization fails.
            return "";
        }
        return json.toString();

    }
}
