/*
 * Parses an open-URL push action into an ActionPayload. On execution it pulls one parameter out of
 * baseUrl into suffix, starts an intent whose package is suffix and whose data is buildUrl(), then
 * forwards the do-action id to PushDispatcher. prepareExecuteAction always returns success, so
 * every parsed payload goes on to executeAction. executeAction splits baseUrl with a fixed decoded
 * marker, while extractUrlParam applies the same rules to a marker passed in; both rewrite baseUrl
 * and suffix together.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action4.ActionPayload;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开URL
 * 实现PushMessageInterface接口的消息扩展操作
 * 打开URL 该功能打开消息附带的URL地址
 *
 */
public final class UrlOpenAction implements PushMessageInterface
{
    private static final String LOG_TAG = ConfigConstants.LOG_TAG;

    @Override
    /**
     * 功能：解析Json组合的处理任务的属性信息，完成实体类赋值
     * @param jsonObject  透传Json信息
     * @return BaseActionBean 解析实例  解析结果
     */
    public final BaseActionBean parseAction(JSONObject jsonObject)
    {
        BaseActionBean bean = null;
        String doActionIdKey = StringCodec.decode("").intern();
        String actionIdKey = StringCodec.decode("").intern();
        String baseUrlKey = StringCodec.decode("").intern();
        String appendSuffixKey = StringCodec.decode("").intern();
        String appendBaseKey = StringCodec.decode("").intern();
        try {
            // The base URL, action id and do-action id keys are all required, and an empty base
            // URL also yields null; a JSONException from the reads is swallowed, leaving null.
            if (!jsonObject.has(baseUrlKey) || !jsonObject.has(doActionIdKey) || !jsonObject.has(actionIdKey)) {
                return null;
            }

            String tmpBaseUrl = jsonObject.getString(baseUrlKey);
            if (!tmpBaseUrl.equals("")) {
                ActionPayload actionBean = new ActionPayload();
                actionBean.setType(StringCodec.decode("").intern());
                actionBean.setActionId(jsonObject.getString(actionIdKey));
                actionBean.setDoActionId(jsonObject.getString(doActionIdKey));
                actionBean.baseUrl = tmpBaseUrl;
                String valText = StringCodec.decode("").intern();
                // Each flag becomes true only when its key is present and its value equals the
                // decoded text; an absent key or any other value leaves the default.
                if (jsonObject.has(appendBaseKey) && valText.equals(jsonObject.getString(appendBaseKey))) {
                    actionBean.appendBase = true;
                }

                if (jsonObject.has(appendSuffixKey) && valText.equals(jsonObject.getString(appendSuffixKey))) {
                    actionBean.appendSuffix = true;
                }

                bean = actionBean;
            }
        } catch (JSONException ignored) {
        }

        return bean;
    }

    @Override
    /**
     * 功能：扩展功能的参数验证合法性判断，是否符合处理要求——具体功能实现前的判断
     * @param pushTaskBean  透传消息各属性
     * @param baseActionBean 解析实例
     * @return ActionPrepareState实例（success、stop）  解析结果状态
     */
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean)
    {
        return ActionPrepareState.success;
    }

    @Override
    /**
     * 功能：扩展功能的消息处理——具体功能实现
     * @param pushTaskBean  透传消息各属性
     * @param baseActionBean 解析实例
     * @return boolean 处理结果，始终为true
     */
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean)
    {
        ActionPayload actionPayload = (ActionPayload) baseActionBean;
        // 取出URL中的参数值存入suffix，并将该参数从baseUrl中去掉
        if (actionPayload.baseUrl != null) {
            String quaryBegin = StringCodec.decode("").intern();
            int beginIndex = actionPayload.baseUrl.indexOf(quaryBegin);
            if (beginIndex != -1) {
                String ref;
                String newBase;
                String queryMark = StringCodec.decode("").intern();
                // The separator is searched in the whole URL, not only after the marker, and its
                // position decides which branch below runs.
                int refIndex = actionPayload.baseUrl.indexOf(queryMark);
                String refMark = StringCodec.decode("").intern();
                // With no separator the parameter is taken to be the last one, and baseUrl is cut
                // one character before the marker, dropping the preceding '?' or '&'. For example,
                // a marker at index 10 in a 16-character URL leaves characters 0 to 8 as the base.
                // The value is whatever follows the first delimiter in characters 10 to 15, or
                // null if there is no delimiter.
                if (refIndex == -1) {
                    ref = null;
                    // A marker at index 0 makes this substring and the charAt calls below throw,
                    // since they read index beginIndex - 1.
                    newBase = actionPayload.baseUrl.substring(0, beginIndex - 1);
                    String matched = actionPayload.baseUrl.substring(beginIndex);
                    if (matched.contains(refMark)) {
                        int startIdx = matched.indexOf(refMark) + 1;
                        ref = matched.substring(startIdx);
                    }
                } else if (actionPayload.baseUrl.charAt(beginIndex - 1) == '?') {
                    newBase = actionPayload.baseUrl.substring(0, beginIndex) + actionPayload.baseUrl.substring(refIndex + 1);
                    String matched = actionPayload.baseUrl.substring(beginIndex, refIndex);
                    ref = null;
                    if (matched.contains(refMark)) {
                        int startIdx = matched.indexOf(refMark) + 1;
                        ref = matched.substring(startIdx);
                    }
                } else if (actionPayload.baseUrl.charAt(beginIndex - 1) == '&') {
                    String stripped = actionPayload.baseUrl.substring(0, beginIndex - 1);
                    String tail = actionPayload.baseUrl.substring(beginIndex);
                    String tailQ = null;
                    int qIdx = tail.indexOf(queryMark);
                    if (qIdx != -1) {
                        tailQ = tail.substring(qIdx);
                        tail = tail.substring(0, qIdx);
                    }

                    int refStart = tail.indexOf(refMark) + 1;
                    ref = tail.substring(refStart);
                    newBase = stripped + ((tailQ == null) ? "" : tailQ);
                } else {
                    ref = null;
                    newBase = "";
                }

                actionPayload.baseUrl = newBase;
                actionPayload.suffix = ref;
            }
        }

        Intent intent = new Intent();
        String viewAction = StringCodec.decode("").intern();
        intent.setAction(viewAction);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null suffix leaves the intent without a package, so any app may handle it; otherwise
        // only that package can.
        intent.setPackage(actionPayload.suffix);
        intent.setData(Uri.parse(actionPayload.buildUrl()));
        // A failed start is swallowed, and the do-action id is still forwarded below.
        try {
            PushGlobals.appContext.startActivity(intent);
        } catch (Exception ignored) {
        }

        actionPayload.buildUrl();
        // getDoActionId must be non-null, and an empty id skips the forward.
        if (!baseActionBean.getDoActionId().equals("")) {
            PushDispatcher.getInstance().forwardToManager(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }

        // Returns true on every path that does not throw.
        return true;
    }

    // 取出marker参数的值存入suffix，并将该参数从baseUrl中去掉
    private static void extractUrlParam(ActionPayload payload, String marker)
    {
        if (payload.baseUrl == null) {
            return;
        }

        // A null base or a marker that is not found leaves the payload untouched.
        int markerIndex = payload.baseUrl.indexOf(marker);
        if (markerIndex == -1) {
            return;
        }

        String separator = StringCodec.decode("").intern();
        int sepIndex = payload.baseUrl.indexOf(separator);
        String newBase = "";
        String value = null;

        String delimiter = StringCodec.decode("").intern();
        if (sepIndex == -1) {
            newBase = payload.baseUrl.substring(0, markerIndex - 1);
            String segment = payload.baseUrl.substring(markerIndex);
            if (segment.contains(delimiter)) {
                int pos = segment.indexOf(delimiter) + 1;
                value = segment.substring(pos);
            }
        } else if (payload.baseUrl.charAt(markerIndex - 1) == '?') {
            // Same '?' case as in executeAction: the '?' is kept and the text after the separator
            // follows it directly.
            newBase = payload.baseUrl.substring(0, markerIndex) + payload.baseUrl.substring(sepIndex + 1);
            String segment = payload.baseUrl.substring(markerIndex, sepIndex);
            if (segment.contains(delimiter)) {
                int pos = segment.indexOf(delimiter) + 1;
                value = segment.substring(pos);
            }
        } else if (payload.baseUrl.charAt(markerIndex - 1) == '&') {
            String left = payload.baseUrl.substring(0, markerIndex - 1);
            String right = payload.baseUrl.substring(markerIndex);
            String tail = null;
            int tailIdx = right.indexOf(separator);
            if (tailIdx != -1) {
                tail = right.substring(tailIdx);
                right = right.substring(0, tailIdx);
            }

            // A parameter without the delimiter gives -1 + 1 = 0, so its whole text becomes the
            // value.
            int valueIdx = right.indexOf(delimiter) + 1;
            value = right.substring(valueIdx);
            newBase = left + ((tail == null) ? "" : tail);
        }

        // Both fields are overwritten together, so a previous suffix is cleared whenever no value
        // is found, and an unmatched preceding character leaves an empty base.
        payload.baseUrl = newBase;
        payload.suffix = value;
    }
}
