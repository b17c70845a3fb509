/*
 * Keeps a raw JSON string together with a StatCounts and a ButtonInfo, each parsed from a nested
 * object under its own key. A record comes from the three-argument constructor, which also sets a
 * tag and an extra value on the ButtonInfo, from fromJson, or from a Parcel. When parsing fails,
 * both parsed fields are replaced by fresh default objects and the error is logged. getStatInfo
 * parses rawJson again on each call to read a third nested object into an EventParams.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRecord implements Parcelable{
    private String rawJson;
    private StatCounts counts;
    private ButtonInfo extra;

    public PushRecord() {
    }


    /**
     * Reads the string first, then StatCounts, then ButtonInfo, matching writeToParcel.
     */
    public PushRecord(Parcel parcel) {
        this.rawJson = parcel.readString();
        this.counts = parcel.readParcelable(StatCounts.class.getClassLoader());
        this.extra = parcel.readParcelable(ButtonInfo.class.getClassLoader());
    }

    /**
     * With null or empty json no parsing is tried and nothing is logged. If either nested key is
     * missing, getJSONObject throws, so counts that were already parsed are thrown away and
     * buttonNumber and value are never applied.
     */
    public PushRecord(String json, String buttonNumber, String value) {
        this.rawJson = json;
        if(!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                this.counts = StatCounts.fromJson(jsonObject.getJSONObject(StringCodec._se_v1("").intern()));
                this.extra = ButtonInfo.fromJson(jsonObject.getJSONObject(StringCodec._se_v1("").intern()));
                this.extra.setTag(buttonNumber);
                this.extra.setExtra(value);
            } catch (JSONException e) {
                this.counts = new StatCounts();
                this.extra = new ButtonInfo();
                String errorMsg = StringCodec._se_v1("").intern() + e.getMessage();
                DebugLogger.e(StringCodec._se_v1("").intern(), errorMsg);
            }
        } else {
            this.counts = new StatCounts();
            this.extra = new ButtonInfo();
        }
    }


    /**
     * Unlike the constructor this sets no tag or extra value, and it keeps rawJson even when that
     * string cannot be parsed.
     */
    public static PushRecord fromJson(String rawJson) {
        PushRecord pushRecord = new PushRecord();
        pushRecord.rawJson = rawJson;
        try {
            JSONObject jsonObject = new JSONObject(rawJson);
            pushRecord.setCounts(StatCounts.fromJson(jsonObject.getJSONObject(StringCodec._se_v1("").intern())));
            pushRecord.setExtra(ButtonInfo.fromJson(jsonObject.getJSONObject(StringCodec._se_v1("").intern())));
        } catch (Exception e) {
            String errorMsg = StringCodec._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringCodec._se_v1("").intern(), errorMsg);
            pushRecord.setExtra(new ButtonInfo());
            pushRecord.setCounts(new StatCounts());
        }
        return pushRecord;
    }

    // The stat ids that the record's JSON carries
    public EventParams getStatInfo() {
        // If rawJson cannot be parsed or has no object under the key, statJson stays null and the
        // result is an EventParams with all fields empty, never null.
        JSONObject statJson = null;
        try {
            statJson = new JSONObject(rawJson).optJSONObject(StringCodec._se_v1("").intern());
        } catch (Exception e) {
            DebugLogger.e(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + e.getMessage());
        }
        return EventParams.fromJson(statJson);
    }

    public  StatCounts getCounts() {
        return counts;
    }

    public void setCounts(StatCounts counts) {
        this.counts = counts;
    }

    public void setExtra(ButtonInfo extra) {
        this.extra = extra;
    }

    public ButtonInfo getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern() + rawJson + "" +
                StringCodec._se_v1("").intern() + counts +
                StringCodec._se_v1("").intern() + extra +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(rawJson);
        dest.writeParcelable(counts, flags);
        dest.writeParcelable(extra, flags);
    }

    public static final Creator<PushRecord> CREATOR = new Creator<PushRecord>() {
        @Override
        public PushRecord createFromParcel(Parcel parcel) {
            return new PushRecord(parcel);
        }

        @Override
        public PushRecord[] newArray(int size) {
            return new PushRecord[size];
        }
    };
}
