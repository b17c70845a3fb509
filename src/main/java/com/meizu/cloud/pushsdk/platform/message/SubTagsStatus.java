/*
 * Tag status carrying only the common code and message.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {

    public SubTagsStatus(String json) {
        super(json);
    }
}
