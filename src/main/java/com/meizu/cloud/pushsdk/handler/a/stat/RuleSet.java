/*
 * Parses a rule-set JSON string into a count, a flag and a list of string items. The set is paired
 * with a PushRecord built from the app's package, version name and version code. The raw JSON is
 * kept for toString and for parceling. writeToParcel and the Parcel constructor must use the same
 * field order so the set survives being passed through a Parcel.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleSet implements Parcelable {

    private int count;
    private boolean flag;
    /**
     * Null when the JSON has no items key or parsing failed before reaching it, so callers of
     * getItems must handle null.
     */
    private List<String> items;
    private PushRecord target;
    private String json;

    /**
     * A JSONException stops parsing at the failing key and keeps the fields already set; count
     * otherwise defaults to 0 and flag to false. The target is built after the try block, so it is
     * set even when the JSON is malformed.
     */
    public RuleSet(String json, String appPkg, String appVersion, String appVersionCode) {
        String itemsKey = StringCodec.decode("").intern();
        String flagKey = StringCodec.decode("").intern();
        String countKey = StringCodec.decode("").intern();

        this.json = json;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!jsonObject.isNull(countKey)) {
                this.count = jsonObject.getInt(countKey);
            }

            if (!jsonObject.isNull(flagKey)) {
                this.flag = jsonObject.getBoolean(flagKey);
            }

            if (!jsonObject.isNull(itemsKey)) {
                JSONArray jsonArray = jsonObject.getJSONArray(itemsKey);
                this.items = new ArrayList<String>();
                // Items keep the order of the JSON array.
                for (int i = 0; i < jsonArray.length(); i++) {
                    this.items.add(jsonArray.getString(i));
                }
            }

        } catch (JSONException e) {
            DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
        this.target = new PushRecord(appPkg, appVersion, appVersionCode);

    }

    public int getCount() {
        return count;
    }

    public boolean isFlag() {
        return flag;
    }

    public List<String> getItems() {
        return items;
    }

    public PushRecord getTarget() {
        return target;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringCodec.decode("").intern() + count + StringCodec.decode("").intern() + flag + StringCodec.decode("").intern() + items + StringCodec.decode("").intern() + target + StringCodec.decode("").intern() + json + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order count, flag as one byte, items, target, json, and the Parcel
        // constructor reads back in exactly this order.
        dest.writeInt(this.count);
        dest.writeByte(this.flag ? (byte) 1 : 0);
        dest.writeStringList(this.items);
        dest.writeParcelable(this.target, flags);
        dest.writeString(this.json);
    }

    /**
     * A null items list written by writeStringList comes back as null from createStringArrayList.
     * The PushRecord class loader is passed so the nested Parcelable can be recreated.
     */
    public RuleSet(Parcel in) {
        this.count = in.readInt();
        this.flag = in.readByte() != 0;
        this.items = in.createStringArrayList();
        this.target = in.readParcelable(PushRecord.class.getClassLoader());
        this.json = in.readString();
    }

    /**
     * Rebuilds RuleSet instances and arrays from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<RuleSet> CREATOR = new Parcelable.Creator<RuleSet>() {
        @Override
        public RuleSet createFromParcel(Parcel source) {
            return new RuleSet(source);
        }

        @Override
        public RuleSet[] newArray(int size) {
            return new RuleSet[size];
        }
    };
}
