/*
 * Holds a snapshot of app and device identity taken when the object is constructed, mostly copied
 * from PushGlobals. The private toJson method flattens that snapshot into a JSON object, writing
 * each string field with null replaced by an empty string. It also adds hardware and software
 * info, the service class and name, a notification-enabled flag and encoded client data. That
 * object is then nested in an outer one that carries the construction timestamp, and the result is
 * returned as a string.
 */
package com.igexin.push.core.action4;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.codec.TextCodec;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.ServiceResolver;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {

    /**
     * Starts from a decoded base; the constructor appends the global extra whenever one is set.
     */
    public String userAgent = StringCodec.decode("").intern();
    public String deviceId;
    public String androidId;
    public String appId;
    public String appSecret;
    public String channel;
    public String model;
    public String osVersion;
    public String brand;
    public String imei;
    public String networkType;
    public String packageName;
    public String appKey;
    public String sdkId;
    /**
     * Milliseconds since the epoch at construction; toJson writes it into the outer object as a
     * decimal string.
     */
    public long timestamp;
    /**
     * 设备报告的其余字段，这里不采集
     */
    public String sdkVersion;
    public String carrier;
    public String version;
    public String locale;
    public String manufacturer;
    public String screenSize;
    public String resolution;
    public String extra;

    /**
     * The globals are read once, so later changes to PushGlobals do not reach this instance;
     * androidId and the fields from sdkVersion on are not set here.
     */
    public ClientInfo() {
        if (PushGlobals.userAgentExtra != null) {
            this.userAgent += StringCodec.decode("").intern() + PushGlobals.userAgentExtra;
        }
        this.deviceId = StringCodec.decode("").intern();
        this.appId = PushGlobals.appId;
        this.appSecret = PushGlobals.appSecret;
        this.channel = PushGlobals.channel;
        this.packageName = PushGlobals.packageName;
        this.model = StringCodec.decode("").intern();
        // The OS release is appended to a decoded prefix.
        this.osVersion = StringCodec.decode("").intern() + Build.VERSION.RELEASE;
        this.brand = StringCodec.decode("").intern();
        this.imei = PushGlobals.imei;
        this.timestamp = System.currentTimeMillis();
        this.networkType = PushGlobals.networkType;
        this.appKey = PushGlobals.appKey;
        this.sdkId = PushGlobals.sdkId;
    }

    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject json = new JSONObject();
        String str = clientInfo.packageName;
        // Each field goes through the same null-to-empty step because JSONObject.put with a null
        // value removes the key instead of storing it.
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.appId;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.appSecret;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.channel;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.deviceId;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.userAgent;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        // A fixed decoded pair that does not depend on the instance.
        json.put(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        str = clientInfo.brand;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        // The IMEI is written after a fixed decoded prefix; a null IMEI leaves only the prefix.
        StringBuilder builder = new StringBuilder(StringCodec.decode("").intern());
        str = clientInfo.imei;
        if (str == null) {
            str = "";
        }
        str = builder.append(str).toString();
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.networkType;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.appKey;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.osVersion;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = clientInfo.androidId;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        String hardwareInfo = DeviceUtils.getHardwareInfo();
        json.put(StringCodec.decode("").intern(), hardwareInfo);
        String softwareInfo = DeviceUtils.getSoftwareInfo();
        json.put(StringCodec.decode("").intern(), softwareInfo);
        String str3 = clientInfo.sdkId;
        // TextUtils.isEmpty covers both null and an empty sdkId, and both write an empty string.
        if (TextUtils.isEmpty(str3)) {
            str3 = "";
        }
        json.put(StringCodec.decode("").intern(), str3);
        str = PushGlobals.clientExtra;
        if (str == null) {
            str = "";
        }
        json.put(StringCodec.decode("").intern(), str);
        str = ServiceResolver.Holder.getInstance().getServiceClass(PushGlobals.appContext).getName();
        // The service class name is written only when it differs from the default, so a default
        // setup omits that key.
        if (!PushConstants.DEFAULT_SERVICE.equals(str)) {
            json.put(StringCodec.decode("").intern(), str);
        }
        ServiceResolver.Holder.getInstance();
        String str2 = ServiceResolver.queryServiceName(PushGlobals.appContext);
        json.put(StringCodec.decode("").intern(), str2);
        // The notification permission state is stored as 1 or 0, not as a JSON boolean.
        json.put(StringCodec.decode("").intern(), PushEnvironmentChecker.areNotificationsEnabled(PushGlobals.appContext) ? 1 : 0);
        // clientData is encoded with TextCodec, and then every match of a decoded pattern is
        // stripped; replaceAll treats that pattern as a regular expression.
        str = TextCodec.encode(PushGlobals.clientData, "").replaceAll(StringCodec.decode("").intern(), "");
        json.put(StringCodec.decode("").intern(), str);
        // The outer object holds a fixed decoded value and the timestamp, with the field object
        // nested inside it.
        JSONObject wrapper = new JSONObject();
        wrapper.put(StringCodec.decode("").intern(), StringCodec.decode("").intern());
        wrapper.put(StringCodec.decode("").intern(), String.valueOf(clientInfo.timestamp));
        wrapper.put("", json);
        return wrapper.toString();
    }
}
