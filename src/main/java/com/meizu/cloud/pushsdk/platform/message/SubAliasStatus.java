/*
 * Alias status: the common code and message, plus the alias, which is "" when the JSON lacks it.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

public class SubAliasStatus extends BasicPushStatus {
    private String alias;

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    protected void parse(JSONObject json) {
        alias = json.optString("alias");
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return super.toString() + "{alias=" + alias + "}";
    }
}
