/*
 * Turns a push message's JSON into an IntentUriBean that carries an intent URI and a fallback
 * action id, then opens that URI as an activity of this app only. parseAction builds the bean.
 * prepareExecuteAction and executeAction each rebuild the intent through buildAppIntent and pass
 * it to PushEnvironmentChecker.canResolveActivity with PushGlobals.appContext. When the check
 * passes, executeAction starts the intent and forwards the do-action id to PushDispatcher. When
 * the check fails or anything throws, the fallback action id is forwarded instead.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action4.IntentUriBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * intent 跳转到应用界面
 * 实现PushMessageInterface接口的消息扩展操作
 * 界面跳转 该功能是启动本应用的指定界面
 */
public final class IntentUriAction implements PushMessageInterface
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
        String fallbackActionKey = StringCodec.decode("").intern();
        String intentUriKey = StringCodec.decode("").intern();
        String actionIdKey = StringCodec.decode("").intern();
        String doActionKey = StringCodec.decode("").intern();
        String typeKey = StringCodec.decode("").intern();
        try {
            // All five keys must be present and the URI must be non-empty, otherwise null is
            // returned; any exception from the JSON reads is swallowed and also yields null.
            if (jsonObject.has(doActionKey) && jsonObject.has(actionIdKey) && jsonObject.has(typeKey) && jsonObject.has(intentUriKey) && jsonObject.has(fallbackActionKey)) {
                String uri = jsonObject.optString(intentUriKey);
                if (!TextUtils.isEmpty(uri)) {
                    IntentUriBean intentUriBean = new IntentUriBean();
                    intentUriBean.setType(StringCodec.decode("").intern());
                    intentUriBean.setActionId(jsonObject.getString(actionIdKey));
                    intentUriBean.setDoActionId(jsonObject.getString(doActionKey));
                    intentUriBean.uri = uri;
                    intentUriBean.fallbackActionId = jsonObject.optString(fallbackActionKey);
                    return intentUriBean;
                }
            }
        } catch (Exception ignore) {
        }
        return null;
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
        // The cast sits outside the try, so this method expects the bean produced by parseAction;
        // a bean of another type throws to the caller.
        IntentUriBean parsed = (IntentUriBean) baseActionBean;
        try {
            Intent intent = buildAppIntent(parsed.uri);
            if (PushEnvironmentChecker.canResolveActivity(intent, PushGlobals.appContext))
            {
                return ActionPrepareState.success;
            }

            PushLog.log(LOG_TAG+StringCodec.decode("").intern());
            // When the check fails, the task stops here and the fallback action id is forwarded,
            // so the message still gets a follow-up.
            PushDispatcher.getInstance().forwardToManager(pushTaskBean.getId(), pushTaskBean.getMessageId(), parsed.fallbackActionId);
            return ActionPrepareState.stop;
        } catch (Throwable e) {
            // Throwable, not just URISyntaxException, is caught, so any failure while building or
            // checking the intent ends on the same fallback path.
            PushLog.log(LOG_TAG+StringCodec.decode("").intern()+e.toString());
            PushDispatcher.getInstance().forwardToManager(pushTaskBean.getId(), pushTaskBean.getMessageId(), parsed.fallbackActionId);
            return ActionPrepareState.stop;
        }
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
        IntentUriBean parsed = (IntentUriBean) baseActionBean;
        try {
            Intent intent = buildAppIntent(parsed.uri);
            // The check is repeated at execution, so startActivity is only reached when
            // canResolveActivity accepts the intent.
            if (PushEnvironmentChecker.canResolveActivity(intent, PushGlobals.appContext)) {
                PushGlobals.appContext.startActivity(intent);
                PushDispatcher.getInstance().forwardToManager(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), parsed.getDoActionId());
            } else {
                PushLog.log(LOG_TAG+StringCodec.decode("").intern());
                PushDispatcher.getInstance().forwardToManager(pushTaskBean.getId(), pushTaskBean.getMessageId(), parsed.fallbackActionId);
            }
        } catch (Throwable e) {
            e.getMessage();
            PushLog.log(LOG_TAG+StringCodec.decode("").intern()+ e.getMessage());
            PushDispatcher.getInstance().forwardToManager(pushTaskBean.getId(), pushTaskBean.getMessageId(), parsed.fallbackActionId);
        }

        // Returns true in every branch; success or failure shows only in which action id was
        // forwarded.
        return true;
    }

    // 解析intent URI，并限定为本应用内的界面
    private static Intent buildAppIntent(String uri) throws URISyntaxException
    {
        // A malformed URI throws URISyntaxException, which both callers turn into the fallback
        // path.
        Intent intent = Intent.parseUri(uri, 0);
        // Clearing the selector makes resolution use this intent's own action, data and
        // categories, because Android would otherwise resolve the selector in their place.
        intent.setSelector(null);
        String ownPackage = PushGlobals.appContext.getPackageName();
        ComponentName component = intent.getComponent();
        // An explicit component in another package is dropped, while one in this package is kept;
        // for example, a URI naming another app's activity loses that component and can then match
        // only an activity of this app through setPackage below.
        if (component != null && !ownPackage.equals(component.getPackageName())) {
            intent.setComponent(null);
        }
        // The four URI-permission grant flags are masked off, so the started activity is never
        // handed read, write, persistable or prefix access to the intent's data URI.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        intent.setPackage(ownPackage);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
