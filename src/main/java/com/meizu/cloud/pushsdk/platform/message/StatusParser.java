/*
 * Each method wraps the matching status constructor. BasicPushStatus only logs malformed JSON, so
 * the result is never null, but its code and message stay null and the subclass fields keep their
 * defaults.
 */
package com.meizu.cloud.pushsdk.platform.message;

/** Reads the statuses that the push service hands to the app as JSON. */
public class StatusParser {

    public static RegisterStatus parseRegisterStatus(String json) {
        return new RegisterStatus(json);
    }

    public static UnRegisterStatus parseUnRegisterStatus(String json) {
        return new UnRegisterStatus(json);
    }

    public static PushSwitchStatus parsePushSwitchStatus(String json) {
        return new PushSwitchStatus(json);
    }

    public static SubTagsStatus parseSubTagsStatus(String json) {
        return new SubTagsStatus(json);
    }

    public static SubAliasStatus parseSubAliasStatus(String json) {
        return new SubAliasStatus(json);
    }
}
