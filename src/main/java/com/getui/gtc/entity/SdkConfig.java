/*
 * Builds an in-memory set of configuration items from a response header that holds JSON, lets
 * callers look items up or remove them by numeric id, and turns the set back into a JSON string.
 * parse is the only place the config id is filled in. It creates items keyed by id in a
 * SparseArray, then reads a second header to set the read flag on each listed item. ConfigItem
 * also implements Parcelable so single items can be passed between Android components, and
 * writeToParcel and the Parcel constructor share one field order.
 */
package com.getui.gtc.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.log.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the config id and its items; items is public and mutable, so callers may edit it directly
 * as well as through getItem and removeItem.
 */
public final class SdkConfig {
    private String configId;
    public SparseArray<ConfigItem> items = new SparseArray<ConfigItem>();

    public static SdkConfig parse(Map<String, String> headers) {

        // The expire and enable keys are optional per item, so they are kept in locals for the
        // has() checks below.
        String kExpire = H1eac45a2._se_v1("").intern();
        String kEnable = H1eac45a2._se_v1("").intern();
        // The same key holds the config id and each item's name
        String kName = H1eac45a2._se_v1("").intern();

        // A missing or empty header gives null rather than an empty config, so callers must
        // null-check the result.
        String headValue = headers.get(H1eac45a2._se_v1("").intern());
        if (TextUtils.isEmpty(headValue)) {
            return null;
        }

        // Stays null unless the whole body parses: config is assigned only after the item loop, so
        // one malformed item or missing required key makes parse return null.
        SdkConfig config = null;
        try {
            JSONObject json = new JSONObject(headValue);
            SdkConfig parsed = new SdkConfig();
            parsed.configId = json.getString(kName);

            // getJSONArray throws when the key is absent, which also ends in a null result; an
            // empty array gives a config with no items.
            JSONArray jsonItems = json.getJSONArray(H1eac45a2._se_v1("").intern());
            if (jsonItems != null && jsonItems.length() > 0) {
                int itemSize = jsonItems.length();
                for (int i = 0; i < itemSize; i++) {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    ConfigItem item = new ConfigItem();
                    // Fields read with getInt and getString are required; any missing one throws
                    // and the whole config is discarded.
                    item.id = jsonItem.getInt(H1eac45a2._se_v1("").intern());
                    item.name = jsonItem.getString(kName);
                    item.type = jsonItem.getString(H1eac45a2._se_v1("").intern());
                    item.value = jsonItem.getString(H1eac45a2._se_v1("").intern());
                    item.title = jsonItem.getString(H1eac45a2._se_v1("").intern());
                    item.url = jsonItem.getString(H1eac45a2._se_v1("").intern());
                    item.content = jsonItem.getString(H1eac45a2._se_v1("").intern());

                    // enabled keeps its default of false when the key is absent.
                    if (jsonItem.has(kEnable)) {
                        item.enabled = jsonItem.getBoolean(kEnable);
                    }
                    // Without the key, expireMillis stays 0; with it, a value such as "3600"
                    // becomes 3600000.
                    if (jsonItem.has(kExpire)) {
                        long millis = 0;
                        String strExpire = jsonItem.getString(kExpire);
                        try {
                            // seconds to milliseconds
                            millis = Long.parseLong(strExpire) * 1000;
                        } catch (Exception e) {
                            // A non-numeric value is only logged; millis stays 0 and is still
                            // stored in the item.
                            LogUtil.error(e);
                        }

                        item.expireMillis = millis;
                    }

                    int id = item.id;
                    // SparseArray.put replaces an existing entry, so if two items share an id the
                    // later one in the array wins.
                    parsed.items.put(id, item);
                }
            }
            config = parsed;
        } catch (Throwable e) {
            // Throwable is caught rather than Exception, so any failure in the JSON step makes
            // parse return null instead of propagating.
            LogUtil.error(e);
        }

        // Items whose ids are listed in this header are marked as read
        String rd = headers.get(H1eac45a2._se_v1("").intern());
        if (config != null && !TextUtils.isEmpty(rd)) {
            // Each piece of the split is parsed on its own; empty or non-numeric pieces and ids
            // with no matching item are skipped, e.g. if the header lists 5 and 9 but only item 5
            // exists, only item 5 becomes read.
            String[] array = rd.split(H1eac45a2._se_v1("").intern());
            for (String id : array) {
                try {
                    int itemId = Integer.parseInt(id);
                    ConfigItem item = config.getItem(itemId);
                    if (item != null) {
                        item.read = true;
                    }
                } catch (Exception ignore) {
                }
            }
        }

        return config;
    }

    /**
     * SparseArray keeps keys sorted ascending, so index 0 is the item with the smallest id; index
     * must be in 0 to items.size() - 1.
     */
    public final ConfigItem getItemAt(int index) {
        return this.items.get(this.items.keyAt(index));
    }

    /**
     * Writes the config id and one JSON object per item, in ascending id order; on a JSON error
     * the warning is logged and whatever was built so far is returned.
     */
    public final String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(H1eac45a2._se_v1("").intern(), configId);
            JSONArray jsonItems = new JSONArray();
            // The array is attached before it is filled; the object holds that same array
            // instance, so items put into it afterwards still appear in the output.
            json.put(H1eac45a2._se_v1("").intern(), jsonItems);
            for (int i = 0, size = this.items.size(); i < size; i++) {
                ConfigItem item = this.items.get(this.items.keyAt(i));
                // Each item serializes itself to a string, which is parsed back so it nests as an
                // object rather than as a quoted string.
                jsonItems.put(i, new JSONObject(item.toJson()));
            }
        } catch (Exception e) {
            LogUtil.warn(e);
        }
        return json.toString();
    }

    public final ConfigItem getItem(int id) {
        return this.items.get(id);
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public final void removeItem(int id) {
        this.items.remove(id);
    }

    /**
     * One configuration entry; the read flag comes from a separate header in SdkConfig.parse, not
     * from the item JSON.
     */
    public static final class ConfigItem implements Parcelable {
        public int id;
        public String name;
        public String type;
        public String value;
        public String url;
        public String title;
        public String content;
        /**
         * Milliseconds, already multiplied by 1000 during parse; 0 when unset or unparsable.
         */
        public long expireMillis;
        public boolean enabled;
        public boolean read;

        public ConfigItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one without the
         * other misaligns every later field.
         */
        public ConfigItem(Parcel parcel) {
            this.id = parcel.readInt();
            this.name = parcel.readString();
            this.type = parcel.readString();
            this.value = parcel.readString();
            this.url = parcel.readString();
            this.content = parcel.readString();
            this.expireMillis = parcel.readLong();
            this.title = parcel.readString();
            // Booleans travel as single bytes, and any nonzero byte reads as true.
            this.enabled = parcel.readByte() != 0;
            this.read = parcel.readByte() != 0;
        }

        public static final Parcelable.Creator<ConfigItem> CREATOR = new Parcelable.Creator<ConfigItem>() {
            @Override
            public final ConfigItem createFromParcel(Parcel parcel) {
                return new ConfigItem(parcel);
            }

            @Override
            public final ConfigItem[] newArray(int size) {
                return new ConfigItem[size];
            }
        };

        /**
         * 0 because the parcel holds no file descriptors.
         */
        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(this.id);
            parcel.writeString(this.name);
            parcel.writeString(this.type);
            parcel.writeString(this.value);
            parcel.writeString(this.url);
            parcel.writeString(this.content);
            parcel.writeLong(this.expireMillis);
            parcel.writeString(this.title);
            parcel.writeByte((byte) (this.enabled ? 1 : 0));
            parcel.writeByte((byte) (this.read ? 1 : 0));
        }

        /**
         * Writes expireMillis as a decimal string; the read flag is not included, so it is not
         * carried through SdkConfig.toJson.
         */
        public final String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put(H1eac45a2._se_v1("").intern(), this.id);
                json.put(H1eac45a2._se_v1("").intern(), this.name);
                json.put(H1eac45a2._se_v1("").intern(), this.type);
                json.put(H1eac45a2._se_v1("").intern(), this.value);
                json.put(H1eac45a2._se_v1("").intern(), this.title);
                json.put(H1eac45a2._se_v1("").intern(), this.enabled);
                json.put(H1eac45a2._se_v1("").intern(), String.valueOf(this.expireMillis));
                json.put(H1eac45a2._se_v1("").intern(), content);
                json.put(H1eac45a2._se_v1("").intern(), url);
            } catch (Exception e) {
                // On error the partial object built so far is returned.
                LogUtil.warn(e);
            }
            return json.toString();
        }
    }

}
