/*
 * Holds the fields of a command message: package, token, status, result code, name, extra text,
 * and the app's id and key. Its type 4105 is the value CommandModeParser matches before filling it
 * in. toString and joinList turn its contents into text.
 */
package com.heytap.mcssdk.mode;

import apkmanager.stringen.v1.StringCodec;

import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

public class CommandMode extends BaseMode {
    private static final String EMPTY = "";

    /**
     * Starts at -2 and keeps that value until setCode is called; CommandModeParser sets it on
     * every mode it returns successfully.
     */
    private int code = -2;

    private String packageName;
    private String token;
    private int status;
    private String name;
    private String extra;

    private String appKey;
    private String appId;

    public String getAppId() {
        return appId;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }


    public String getAppKey() {
        return appKey;
    }


    public void setCode(int code) {
        this.code = code;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStatus() {
        return status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    /**
     * Fixed message type 4105; CommandModeParser builds this mode only when the incoming type
     * equals this value, so the two must stay the same.
     */
    @Override
    public int getType() {
        return 4105;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends each field after its own label in a fixed order: package, token, status, extra,
     * name, code. appId and appKey are left out of the text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringCodec.decode("").intern()).append(this.packageName).append("").append(StringCodec.decode("").intern()).append(this.token).append("").append(StringCodec.decode("").intern()).append(this.status).append("").append(StringCodec.decode("").intern()).append(this.extra).append("").append(StringCodec.decode("").intern()).append(this.name).append("").append(StringCodec.decode("").intern()).append(this.code).append("");
        return builder.toString();
    }

    /**
     * Appends each item followed by the same separator, so the result ends with a trailing
     * separator; for example, a two-item list gives item, separator, item, separator. An empty
     * list gives an empty string, and a null list throws NullPointerException.
     */
    public static <T> String joinList(List<T> list) {
        StringBuilder sb = new StringBuilder();
        for (T item : list) {
            sb.append(item).append(StringCodec.decode("").intern());
        }
        return sb.toString();
    }


}
