package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * What a GRS query is made for: the app and the countries that pick the service's region.
 */
public class GrsBaseInfo {
    private String serCountry;

    private String regCountry;

    private String issueCountry;

    private String appName;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * A stable key of these fields, under which answers, back-offs and caches are kept.
     *
     * @param withAppName add the app name
     * @param withPackageName add the package name of the context
     */
    public String getGrsParasKey(boolean withAppName, boolean withPackageName, Context context) {
        StringBuilder key = new StringBuilder();
        if (withAppName) {
            key.append(appName).append('#');
        }
        key.append(serCountry).append('#').append(regCountry).append('#').append(issueCountry);
        if (withPackageName) {
            key.append('#').append(context.getPackageName());
        }
        return key.toString();
    }

    /**
     * The query string ({@code k=v&...}) of the fields that are set.
     *
     * @param appName the app name to send; when empty, this info's own app name if withAppName
     */
    public String getGrsReqParamJoint(boolean withAppName, boolean withPackageName, String appName, Context context) {
        StringBuilder query = new StringBuilder();
        appendParam(query, "ser_country", serCountry);
        appendParam(query, "reg_country", regCountry);
        appendParam(query, "issue_country", issueCountry);
        appendParam(query, "app_name", !TextUtils.isEmpty(appName) ? appName : withAppName ? this.appName : null);
        if (withPackageName) {
            appendParam(query, "package_name", context.getPackageName());
        }
        return query.toString();
    }

    private static void appendParam(StringBuilder query, String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (query.length() > 0) {
            query.append('&');
        }
        try {
            query.append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
