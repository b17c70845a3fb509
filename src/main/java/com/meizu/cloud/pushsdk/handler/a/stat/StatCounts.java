/*
 * Holds three ints read from a JSON object and carries them across parcels. fromJson sets each
 * field only when its key is present and not JSON null, leaving it at zero otherwise. It returns
 * an object for every input and logs when the input is null or a value is not an int. getNotifyId
 * exposes the count field.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatCounts implements Parcelable {
    private int type;
    private int count;
    private int size;

    public StatCounts() {
    }

    /**
     * Reads type, count and size in the order writeToParcel writes them.
     */
    public StatCounts(Parcel parcel) {
        this.type = parcel.readInt();
        this.count = parcel.readInt();
        this.size = parcel.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // The id of the notification that the counts belong to
    public int getNotifyId() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Stops at the first value getInt rejects. For example, a type of 2 and a count of "abc" give
     * type 2, count 0 and size 0, plus a log entry, because the fields set before the exception
     * are kept.
     */
    public static StatCounts fromJson(JSONObject jsonObject) {
        final String sizeKey = StringCodec._se_v1("").intern();
        final String countKey = StringCodec._se_v1("").intern();
        final String typeKey = StringCodec._se_v1("").intern();
        StatCounts statCounts = new StatCounts();
        String tag = StringCodec._se_v1("").intern();
        String errorMsg;
        if(jsonObject != null) {
            try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case leaves the field at zero.
                if (!jsonObject.isNull(typeKey)) {
                    statCounts.setType(jsonObject.getInt(typeKey));
                }
                if (!jsonObject.isNull(countKey)) {
                    statCounts.setCount(jsonObject.getInt(countKey));
                }
                if (!jsonObject.isNull(sizeKey)) {
                    statCounts.setSize(jsonObject.getInt(sizeKey));
                }
                // Success returns here, so only the failure paths reach the log call below.
                return statCounts;
            } catch (JSONException e) {
                errorMsg = StringCodec._se_v1("").intern() + e.getMessage();
            }
        } else {
            // A null object is logged as an error but still yields an all-zero instance.
            errorMsg = StringCodec._se_v1("").intern();
        }
        DebugLogger.e(tag, errorMsg);
        return statCounts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern() + type +
                StringCodec._se_v1("").intern() + count +
                StringCodec._se_v1("").intern() + size +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor.
        dest.writeInt(type);
        dest.writeInt(count);
        dest.writeInt(size);
    }

    public static final Creator<StatCounts> CREATOR = new Creator<StatCounts>() {
        @Override
        public StatCounts createFromParcel(Parcel parcel) {
            return new StatCounts(parcel);
        }

        @Override
        public StatCounts[] newArray(int size) {
            return new StatCounts[size];
        }
    };
}
