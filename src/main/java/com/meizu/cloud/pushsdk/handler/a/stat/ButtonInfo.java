/*
 * Holds one button's label, target URI, enabled flag, tag and extra, built either from a JSON
 * object or from a Parcel. fromJson copies only the label, URI and enabled fields, while tag and
 * extra are set through their setters. All five fields travel through writeToParcel and the Parcel
 * constructor, which must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonInfo implements Parcelable {

    /**
     * Null until fromJson or setLabel assigns it; fromJson leaves it null when the key is absent.
     */
    private String label;
    private boolean enabled = false;
    private String uri;
    private String extra;
    private String tag;

    public ButtonInfo() {
    }

    /**
     * Always returns a ButtonInfo. A null input only logs and yields an all-default instance. A
     * JSONException stops reading at the failing key, so fields read before it stay set. Each key
     * is read only when it is present and non-null.
     */
    public static ButtonInfo fromJson(JSONObject json) {
        String enable = StringCodec.decode("").intern();
        String uri = StringCodec.decode("").intern();
        String label = StringCodec.decode("").intern();

        ButtonInfo buttonInfo = new ButtonInfo();
        String log;
        if (json != null) {
            try {
                if (!json.isNull(label)) {
                    buttonInfo.setLabel(json.getString(label));
                }

                if (!json.isNull(uri)) {
                    buttonInfo.setUri(json.getString(uri));
                }

                if (!json.isNull(enable)) {
                    // The flag becomes true only when the stored integer equals 0: 0 gives true
                    // and 1 gives false. An absent key leaves the default false.
                    buttonInfo.setEnabled(json.getInt(enable) == 0);
                }

            } catch (JSONException e) {
                log = StringCodec.decode("").intern() + e.getMessage();
                DebugLogger.e(StringCodec.decode("").intern(), log);
            }
        } else {
            log = StringCodec.decode("").intern();
            DebugLogger.e(StringCodec.decode("").intern(), log);
        }
        return buttonInfo;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringCodec.decode("").intern() + label + "" + StringCodec.decode("").intern() + uri + "" + StringCodec.decode("").intern() + enabled + StringCodec.decode("").intern() + tag + "" + StringCodec.decode("").intern() + extra + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.uri);
        dest.writeByte(this.enabled ? (byte) 1 : 0);
        dest.writeString(this.tag);
        dest.writeString(this.extra);
    }

    /**
     * Reads in exactly the order writeToParcel writes, and any nonzero byte counts as enabled.
     * Reordering either side would shift every later field.
     */
    public ButtonInfo(Parcel in) {
        this.label = in.readString();
        this.uri = in.readString();
        this.enabled = in.readByte() != 0;
        this.tag = in.readString();
        this.extra = in.readString();
    }

    /**
     * Rebuilds ButtonInfo instances and arrays from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}
