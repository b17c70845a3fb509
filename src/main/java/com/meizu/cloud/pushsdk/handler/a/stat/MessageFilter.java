/*
 * Decides whether a push message passes a JSON rule. matches parses the rule string into a
 * MessageFilter through parseRule. It then checks expiry, title keyword, content keyword, task id
 * and a typed target in that order, logging the first failed check and returning false.
 * extractValue separately pulls a string from the message's notification JSON, first from a nested
 * object and then from the top level. Extra parses a small key, value and label JSON object on its
 * own.
 */
package com.meizu.cloud.pushsdk.handler.a.stat;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFilter {
    /**
     * The string "-1" is the task-id wildcard: matches skips the task check while the filter keeps
     * this value.
     */
    private String taskId = String.valueOf(-1);
    /**
     * -1 means the rule gave no target type, which matches treats as a failed match.
     */
    private int targetType = -1;
    /**
     * Empty keywords match every title and content, since String.contains("") is always true.
     */
    private String titleKeyword = "";
    private String contentKeyword = "";
    private String targetValue = "";
    /**
     * Seconds since the epoch, compared with the current milliseconds divided by 1000. It stays 0
     * when the rule has no expiry key, so such a rule counts as expired.
     */
    private int expireTime;


    public static class Extra {
        public String label;
        public String value;
        public String key;

        /**
         * An empty or null string leaves all three fields null. On a JSONException, fields set
         * before the failing key keep their values.
         */
        public Extra(String json) {
            String label = StringCodec.decode("").intern();
            String value = StringCodec.decode("").intern();
            String key = StringCodec.decode("").intern();

            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.isNull(key)) {
                        setKey(jsonObject.getString(key));
                    }

                    if (!jsonObject.isNull(value)) {
                        setValue(jsonObject.getString(value));
                    }

                    if (!jsonObject.isNull(label)) {
                        setLabel(jsonObject.getString(label));
                    }

                } catch (JSONException e) {
                    DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
                }
            }
        }

        public String getLabel() {
            return label;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return StringCodec.decode("").intern() + key + StringCodec.decode("").intern() + value + StringCodec.decode("").intern() + label + "";
        }
    }


    public MessageFilter() {

    }

    /**
     * Returns null when the notification message is empty or neither lookup finds a string. The
     * nested lookup reads an object under a fixed key, then the value object inside it, then the
     * label key. The finally block retries with the label key at the top level whenever extra is
     * still empty, including after a JSONException.
     */
    public static String extractValue(MessageV3 messageV3) {
        String value = StringCodec.decode("").intern();
        String label = StringCodec.decode("").intern();
        String content = messageV3.getNotificationMessage();
        String extra = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content).getJSONObject(StringCodec.decode("").intern());
                if (!jsonObject.isNull(value)) {
                    JSONObject valueObject = jsonObject.getJSONObject(value);
                    if (!valueObject.isNull(label)) {
                        extra = valueObject.getString(label);
                    }
                }
            } catch (JSONException e) {
                DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
            } finally {
                // fall back to the top-level field of the notification message
                if (TextUtils.isEmpty(extra)) {
                    try {
                        // Any failure here, such as a missing key, is swallowed, so extra stays
                        // null.
                        extra = new JSONObject(content).getString(label);
                    } catch (Exception ex) {
                    }
                }

            }
        }
        DebugLogger.i(StringCodec.decode("").intern(), StringCodec.decode("").intern() + extra);
        return extra;
    }


    /**
     * Checks run in a fixed order and the first failure wins. For example, a rule with a future
     * expiry, empty keywords, task id "-1", target type 2 and target value "pay" returns true only
     * if the message's web URL contains "pay".
     */
    public static boolean matches(String filterStr, MessageV3 messageV3) {
        MessageFilter messageFilter = parseRule(filterStr);
        DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + messageFilter);
        String log;
        // The comparison is strictly greater, so a rule whose expiry equals the current second
        // still passes this check.
        if (System.currentTimeMillis() / 1000 > messageFilter.getExpireTime()) {
            log = StringCodec.decode("").intern();
        } else if (!messageV3.getTitle().contains(messageFilter.getTitleKeyword())) {
            log = StringCodec.decode("").intern();
        } else if (!messageV3.getContent().contains(messageFilter.getContentKeyword())) {
            log = StringCodec.decode("").intern();
        } else if (!String.valueOf(-1).equals(messageFilter.getTaskId()) && !messageFilter.getTaskId().equals(messageV3.getTaskId())) {
            log = StringCodec.decode("").intern();
        } else if (messageFilter.getTargetType() == -1) {
            log = StringCodec.decode("").intern();
        } else {
            // Type 1 tests the activity, type 2 the web URL and type 3 the self-defined content
            // string. Each test is a substring check against the target value, so an empty target
            // value matches anything.
            switch (messageFilter.getTargetType()) {
                case 1:
                    if (messageV3.getActivity().contains(messageFilter.getTargetValue())) {
                        return true;
                    } else {
                        log = StringCodec.decode("").intern();
                    }
                    break;
                case 2:
                    if (messageV3.getWebUrl().contains(messageFilter.getTargetValue())) {
                        return true;
                    } else {
                        log = StringCodec.decode("").intern();
                    }
                    break;
                case 3:
                    if (MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString().contains(messageFilter.getTargetValue())) {
                        return true;
                    } else {
                        log = StringCodec.decode("").intern();
                    }
                    break;
                default:
                    // other target types are not checked
                    return true;
            }
        }
        // Reached only after a failed check, which has already set log.
        DebugLogger.e(StringCodec.decode("").intern(), log);
        return false;
    }


    /**
     * Each key is applied only if present and non-null, so missing keys keep the defaults. Any
     * exception stops parsing at that point and returns the filter with the fields already set.
     * This means matches never receives null.
     */
    private static MessageFilter parseRule(String filterName) {
        String expire = StringCodec.decode("").intern();
        String taskId = StringCodec.decode("").intern();
        String title = StringCodec.decode("").intern();
        String content = StringCodec.decode("").intern();
        String targetType = StringCodec.decode("").intern();
        String targetValue = StringCodec.decode("").intern();

        MessageFilter messageFilter = new MessageFilter();
        try {
            JSONObject jsonObject = new JSONObject(filterName);
            if (!jsonObject.isNull(expire)) {
                messageFilter.setExpireTime(jsonObject.getInt(expire));
            }

            if (!jsonObject.isNull(taskId)) {
                messageFilter.setTaskId(jsonObject.getString(taskId));
            }

            if (!jsonObject.isNull(title)) {
                messageFilter.setTitleKeyword(jsonObject.getString(title));
            }

            if (!jsonObject.isNull(content)) {
                messageFilter.setContentKeyword(jsonObject.getString(content));
            }

            if (!jsonObject.isNull(targetType)) {
                messageFilter.setTargetType(jsonObject.getInt(targetType));
            }

            if (!jsonObject.isNull(targetValue)) {
                messageFilter.setTargetValue(jsonObject.getString(targetValue));
            }
        } catch (Exception e) {
            DebugLogger.e(StringCodec.decode("").intern(), StringCodec.decode("").intern() + e.getMessage());
        }
        return messageFilter;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitleKeyword(String titleKeyword) {
        this.titleKeyword = titleKeyword;
    }

    public String getTitleKeyword() {
        return titleKeyword;
    }

    public void setContentKeyword(String contentKeyword) {
        this.contentKeyword = contentKeyword;
    }

    public String getContentKeyword() {
        return contentKeyword;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    @Override
    public String toString() {
        return StringCodec.decode("").intern() + expireTime + StringCodec.decode("").intern() + taskId + "" + StringCodec.decode("").intern() + titleKeyword + "" + StringCodec.decode("").intern() + contentKeyword + ""
                + StringCodec.decode("").intern() + targetType + StringCodec.decode("").intern() + targetValue + "";
    }
}
