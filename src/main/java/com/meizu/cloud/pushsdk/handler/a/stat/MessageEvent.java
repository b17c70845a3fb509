/*
 * Pairs a MessageV3 with an alias, a count and a state so they can be passed as one Parcelable.
 * writeToParcel writes message, alias, count and state in that order, and the Parcel constructor
 * reads them back in the same order, so the two must change together. toString joins labels from
 * StringCodec with each field value.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageEvent implements Parcelable{
    private MessageV3 message;
    private String alias;
    private int count;
    private int state;

    /**
     * Reads in the order writeToParcel writes; the MessageV3 class loader is needed to rebuild the
     * nested parcelable.
     */
    public MessageEvent(Parcel parcel) {
        this.message = parcel.readParcelable(MessageV3.class.getClassLoader());
        this.alias = parcel.readString();
        this.count = parcel.readInt();
        this.state = parcel.readInt();
    }

    /**
     * The alias stays null and the count and state stay zero until their setters are called.
     */
    public MessageEvent(MessageV3 messageV3) {
        this.message = messageV3;
    }

    public MessageV3 getMessage() {
        return message;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getCount() {
        return count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringCodec._se_v1("").intern() + message +
                StringCodec._se_v1("").intern() + alias + "" +
                StringCodec._se_v1("").intern() + count + "" +
                StringCodec._se_v1("").intern() + state +
                "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order, or adding a field, requires the same change in the Parcel
        // constructor.
        dest.writeParcelable(message, flags);
        dest.writeString(alias);
        dest.writeInt(count);
        dest.writeInt(state);
    }

    public static final Creator<MessageEvent> CREATOR = new Creator<MessageEvent>() {
        @Override
        public MessageEvent createFromParcel(Parcel parcel) {
            return new MessageEvent(parcel);
        }

        @Override
        public MessageEvent[] newArray(int size) {
            return new MessageEvent[size];
        }
    };
}
