/*
 * Holds one push message and moves it between components as a Parcelable. Three factories build
 * it: parse from the push service's JSON body, parse from an older MPushMessage, and fromFields
 * from a notification report; all start from withIds and leave every field they do not set null or
 * zero. writeToParcel and the private Parcel constructor must keep the same field order, and the
 * serialized settings come back through readSetting, which builds only a HashMap and classes from
 * the settings' package.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push message: the ids the push service gives it, what it shows (title, content, custom values),
 * what a click opens (0 the app, 1 an activity, 2 a web page, 3 nothing), and its display settings.
 */
public class MessageV3 implements Parcelable {
    private String taskId;
    private String seqId;
    private String deviceId;
    private String pushTimestamp;
    /**
     * None of the factories fill this; only setThroughMessage or a parcel does.
     */
    private String throughMessage;
    /**
     * The older-form parse and fromFields give both package names the same value; only the JSON
     * parse can make them differ.
     */
    private String uploadDataPackageName;
    private String packageName;
    private String uriPackageName;
    private String title;
    private String content;
    /**
     * The JSON body as received, kept even when parsing it fails.
     */
    private String notificationMessage;
    private String activity;
    private String webUrl;
    private int clickType;
    private long delayedReportMillis;
    /**
     * Declared as HashMap, not Map, so it can go through writeSerializable and the cast in the
     * parcel constructor.
     */
    private HashMap<String, String> paramsMap;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;
    private AdvertisementOption advertisementOption;
    private NotificationStyle notificationStyle;
    private BrightRemindSetting brightRemindSetting;
    private TimeDisplaySetting timeDisplaySetting;

    public MessageV3() {
    }

    /** A message whose body is the push service's JSON; {@code flag} is not kept. */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp,
                                  String deviceId, String taskId, String seqId, String messageJson,
                                  boolean flag, long delayedReportMillis) {
        // Ids, timestamp, raw body and delay are set before the JSON is read, so they survive a
        // body that fails to parse.
        MessageV3 message = withIds(packageName, uploadDataPackageName, deviceId, taskId, seqId);
        message.pushTimestamp = pushTimestamp;
        message.notificationMessage = messageJson;
        message.delayedReportMillis = delayedReportMillis;
        try {
            // Failing here leaves title and every field after it null or zero.
            JSONObject json = new JSONObject(messageJson);
            // optString gives "" for a missing key, so once the body parses, title, content,
            // activity, url and uriPackageName are empty strings rather than null.
            message.title = json.optString("title");
            message.content = json.optString("content");
            // A body with no clickType, or a non-numeric one, gives 0, the open-the-app case.
            message.clickType = json.optInt("clickType");
            message.activity = json.optString("activity");
            message.webUrl = json.optString("url");
            message.uriPackageName = json.optString("uriPackageName");
            // A missing params key, or one that is not an object, gives a null map rather than an
            // empty one.
            message.paramsMap = toMap(json.optJSONObject("params"));
            // Each settings object reads the whole body; if one throws, those before it are kept
            // and those after it stay null.
            message.advanceSetting = new AdvanceSetting(json);
            message.advanceSettingEx = new AdvanceSettingEx(json);
            message.advertisementOption = new AdvertisementOption(json);
            message.notificationStyle = new NotificationStyle(json);
            message.brightRemindSetting = new BrightRemindSetting(json);
            message.timeDisplaySetting = new TimeDisplaySetting(json);
        } catch (JSONException | NullPointerException e) {
            DebugLogger.e("MessageV3", "message body is not JSON: " + e.getMessage());
        }
        return message;
    }

    /** A message of the older form. */
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId, MPushMessage old) {
        // The older form carries one package name, used for both fields; seqId, timestamp, raw
        // body, settings and click type stay unset.
        MessageV3 message = withIds(uploadDataPackageName, uploadDataPackageName, deviceId, taskId, null);
        message.title = old.getTitle();
        message.content = old.getContent();
        // Copied into a new HashMap, so later changes to the old message's map do not reach this
        // one.
        message.paramsMap = old.getParams() == null ? null : new HashMap<>(old.getParams());
        return message;
    }

    /** A message rebuilt from the fields of a notification's report. */
    public static MessageV3 fromFields(String packageName, String taskId, String content, String title,
                                       String deviceId, String seqId, String selfDefineContent,
                                       boolean activityClick, long delayedReportMillis) {
        MessageV3 message = withIds(packageName, packageName, deviceId, taskId, seqId);
        message.content = content;
        message.title = title;
        // Only two click types can come out of a report: 1 when an activity was clicked, else 0.
        message.clickType = activityClick ? 1 : 0;
        message.delayedReportMillis = delayedReportMillis;
        try {
            // A null selfDefineContent gives a null map; text that is not a JSON object, e.g.
            // "abc", is logged and also leaves the map null.
            message.paramsMap = toMap(selfDefineContent == null ? null : new JSONObject(selfDefineContent));
        } catch (JSONException e) {
            DebugLogger.e("MessageV3", "custom values are not JSON: " + e.getMessage());
        }
        return message;
    }

    private static MessageV3 withIds(String packageName, String uploadDataPackageName, String deviceId,
                                     String taskId, String seqId) {
        MessageV3 message = new MessageV3();
        message.packageName = packageName;
        message.uploadDataPackageName = uploadDataPackageName;
        message.deviceId = deviceId;
        message.taskId = taskId;
        message.seqId = seqId;
        return message;
    }

    /**
     * Returns null, not an empty map, for a null object, so absent params stay distinct from empty
     * ones. Values are stored as text: {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}". Key
     * order is not kept.
     */
    private static HashMap<String, String> toMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public int getClickType() {
        return clickType;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    /**
     * Returns the field itself, not a copy, so a caller's changes land in the message; null when
     * there were no params.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: thirteen strings, then clickType, the delay and seven
        // serialized slots, read back in the same order by the Parcel constructor; a new field
        // must go at the same position in both.
        for (String value : new String[]{taskId, seqId, deviceId, pushTimestamp, throughMessage,
                uploadDataPackageName, packageName, uriPackageName, title, content, notificationMessage,
                activity, webUrl}) {
            dest.writeString(value);
        }
        dest.writeInt(clickType);
        dest.writeLong(delayedReportMillis);
        for (Serializable value : new Serializable[]{paramsMap, advanceSetting, advanceSettingEx,
                advertisementOption, notificationStyle, brightRemindSetting, timeDisplaySetting}) {
            // A null slot is written as a null class name only, which readSetting turns back into
            // null without reading any bytes.
            dest.writeSerializable(value);
        }
    }

    @SuppressWarnings("unchecked")
    private MessageV3(Parcel in) {
        taskId = in.readString();
        seqId = in.readString();
        deviceId = in.readString();
        pushTimestamp = in.readString();
        throughMessage = in.readString();
        uploadDataPackageName = in.readString();
        packageName = in.readString();
        uriPackageName = in.readString();
        title = in.readString();
        content = in.readString();
        notificationMessage = in.readString();
        activity = in.readString();
        webUrl = in.readString();
        clickType = in.readInt();
        delayedReportMillis = in.readLong();
        paramsMap = (HashMap<String, String>) readSetting(in);
        // A slot holding an allowed class other than the expected one passes readSetting and fails
        // at this cast with ClassCastException, e.g. a HashMap in the advanceSetting slot.
        advanceSetting = (AdvanceSetting) readSetting(in);
        advanceSettingEx = (AdvanceSettingEx) readSetting(in);
        advertisementOption = (AdvertisementOption) readSetting(in);
        notificationStyle = (NotificationStyle) readSetting(in);
        brightRemindSetting = (BrightRemindSetting) readSetting(in);
        timeDisplaySetting = (TimeDisplaySetting) readSetting(in);
    }

    // A slot as writeSerializable wrote it (class name, then the object's bytes). The bytes come from
    // another package, so only a string map and the message's own settings are built from them.
    private static Object readSetting(Parcel in) {
        // The class name only marks null versus present; the class actually built is the one named
        // inside the byte stream.
        if (in.readString() == null) {
            return null;
        }
        try (ObjectInputStream stream = new ObjectInputStream(new ByteArrayInputStream(in.createByteArray())) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // resolveClass runs for every class descriptor in the stream, nested field types
                // included; strings need no lookup, so a String-to-String map passes while a boxed
                // number inside it is refused. The dot after the package name keeps out a sibling
                // package whose name merely begins the same way, though subpackages still pass.
                if (!name.equals(HashMap.class.getName())
                        && !name.startsWith(AdvanceSetting.class.getPackage().getName() + ".")) {
                    throw new InvalidClassException(name);
                }
                return super.resolveClass(desc);
            }
        }) {
            return stream.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Any read failure, a refused class included, ends createFromParcel with
            // BadParcelableException instead of a half-built message.
            throw new BadParcelableException(e);
        }
    }

    /**
     * Required by Parcelable; createFromParcel expects the parcel positioned at the start of
     * writeToParcel's data, as MessageParser.parse arranges by resetting the position.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    @Override
    public String toString() {
        // Leaves out content, body and params, so log lines built from it carry no message text
        // beyond the title.
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", packageName=" + packageName
                + ", uploadDataPackageName=" + uploadDataPackageName + ", title=" + title + "}";
    }
}
