/*
 * Carries one statistics record: a PushRecord built from extra, status and package strings, a
 * message id, and a count read from a JSON string. It is Parcelable, so the Parcel constructor and
 * writeToParcel must handle the three fields in the same order. CREATOR routes unparcelling
 * through that constructor.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class StatMessage implements Parcelable {
    private PushRecord info;
    private int count;
    private String messageId;

    /**
     * Reads in the order writeToParcel writes: record, message id, count. Changing only one side
     * would shift every later field.
     */
    public StatMessage(Parcel in) {
        this.info = in.readParcelable(PushRecord.class.getClassLoader());
        this.messageId = in.readString();
        this.count = in.readInt();
    }

    /**
     * count stays 0 when the key is missing or JSON null. It also stays 0 when countString fails
     * to parse or holds a non-integer, because the JSONException is caught and only logged. info
     * is built either way.
     */
    public StatMessage(String countString, String messageId, String extra, String status, String appPackage) {
        String stringen = StringCodec.decode("").intern();
        this.messageId = messageId;
        try {
            JSONObject json = new JSONObject(countString);
            if (!json.isNull(stringen)) {
                count = json.getInt(stringen);
            }
        } catch (JSONException e) {
            stringen = StringCodec.decode("").intern();
            DebugLogger.e(StringCodec.decode("").intern(), stringen + e.getMessage());
        }
        info = new PushRecord(extra, status, appPackage);
    }

    public PushRecord getInfo() {
        return info;
    }

    public int getCount() {
        return count;
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder results = new StringBuilder();
        String stringen = StringCodec.decode("").intern();
        results.append(stringen).append(info);
        stringen = StringCodec.decode("").intern();
        results.append(stringen).append(messageId).append("");
        stringen = StringCodec.decode("").intern();
        results.append(stringen).append(count).append("");

        return results.toString();
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        dest.writeParcelable(this.info, flags);
        dest.writeString(this.messageId);
        dest.writeInt(this.count);
    }

    public static final Parcelable.Creator<StatMessage> CREATOR
            = new Parcelable.Creator<StatMessage>() {

        @Override
        public StatMessage createFromParcel(Parcel in) {
            return  new StatMessage(in);
        }

        @Override
        public StatMessage[] newArray(int size) {
            return new StatMessage[size];
        }
    };
}
