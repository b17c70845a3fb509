/*
 * Parses a push action into a SimpleActionBean and, on execution, reports the start to PushCore2,
 * launches either this app or another package, and forwards a follow-up action id to
 * PushDispatcher. parseAction fills value, kind, label and key, taking key from a nested object.
 * executeAction treats an empty value, or one equal to PushGlobals.appId, as a start of this app.
 * prepareExecuteAction always returns success, so every parsed bean goes on to executeAction.
 * launchApp looks up the target's activity for a decoded action and category through the
 * PackageManager and starts it in a new task.
 */
package com.igexin.push.core.action.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.PushEnvironmentChecker;
import com.igexin.push.core.PushCore2;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.action4.SimpleActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动APP
 * 实现PushMessageInterface接口的消息扩展操作
 * 启动APP 该功能是启动本应用或启动指定的另一个应用
 */
public class StartAppAction implements PushMessageInterface
{
    /**
     * Serves both as the input to every StringCodec.decode call and as the literal an empty value
     * is compared against.
     */
    private static final String EMPTY_TEXT = "";

    @Override
    /**
     * 功能：解析Json组合的处理任务的属性信息，完成实体类赋值
     * @param jsonObject  透传Json信息
     * @return BaseActionBean 解析实例  解析结果
     */
    public BaseActionBean parseAction(JSONObject jsonObject) {
        String actionIdText = StringCodec.decode(EMPTY_TEXT).intern();
        String doActionIdText = StringCodec.decode(EMPTY_TEXT).intern();
        String keyText = StringCodec.decode(EMPTY_TEXT).intern();
        String kindText = StringCodec.decode(EMPTY_TEXT).intern();
        String valueText = StringCodec.decode(EMPTY_TEXT).intern();
        String packageText = StringCodec.decode(EMPTY_TEXT).intern();
        try {
            SimpleActionBean actionBean = new SimpleActionBean();
            actionBean.setType(StringCodec.decode(EMPTY_TEXT).intern());
            // The action id and do-action id are required: a missing key makes getString throw
            // JSONException and the whole parse returns null, while the other fields stay unset
            // when their keys are absent.
            actionBean.setActionId(jsonObject.getString(actionIdText));
            actionBean.setDoActionId(jsonObject.getString(doActionIdText));
            if (jsonObject.has(packageText)) {
                // key is read from a string inside a nested object; if that value is not an object
                // or lacks the inner key, the whole parse fails and returns null.
                actionBean.key = jsonObject.getJSONObject(packageText).getString(StringCodec.decode(EMPTY_TEXT).intern());
            }
            String kindVal;
            if (jsonObject.has(kindText))
            {
                kindVal = jsonObject.getString(kindText);
                actionBean.kind = kindVal;
            }
            String valString;
            if (jsonObject.has(valueText))
            {
                valString = jsonObject.getString(valueText);
                actionBean.value = valString;
            }

            String labelStr;
            if (jsonObject.has(keyText))
            {
                labelStr = jsonObject.getString(keyText);
                actionBean.label = labelStr;
            }
            return actionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    /**
     * 功能：扩展功能的参数验证合法性判断，是否符合处理要求——具体功能实现前的判断
     * @param task  透传消息各属性
     * @param baseActionBean 解析实例
     * @return ActionPrepareState实例（success、stop）  解析结果状态
     */
    public ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }

    @Override
    /**
     * 功能：扩展功能的消息处理——具体功能实现
     * @param pushTaskBean  透传消息各属性
     * @param baseActionBean 解析实例
     * @return boolean 处理结果，始终为true
     */
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // A null task or bean ends the action with true, without any report or forward.
        if (pushTaskBean==null) {
            return true;
        }
        if (baseActionBean==null) {
            return true;
        }

        SimpleActionBean simpleBean = (SimpleActionBean) baseActionBean;
        // value must be non-null here, because the equals call below runs outside the try and
        // would throw to the caller.
        String targetPkgName = simpleBean.value;
        boolean isAppStart = false;
        // Example: a value of "" turns targetPkgName into PushGlobals.appId and takes the own-app
        // path; a value equal to appId takes the same path with the name unchanged; any other
        // value takes the other-app path.
        if (targetPkgName.equals(EMPTY_TEXT)) {
            // 启动本应用
            targetPkgName = PushGlobals.appId;
            isAppStart = true;
        } else if (PushGlobals.appId.equals(simpleBean.value)) {
            // 启动本应用
            isAppStart = true;
        }
        PushLog.log(StringCodec.decode(EMPTY_TEXT).intern()+isAppStart+StringCodec.decode(EMPTY_TEXT).intern()+targetPkgName);
        boolean executeSuccess = false;
        try {
            if (isAppStart) {
                // The start is reported before any launch attempt, so the report is sent even when
                // a null kind later makes equals throw into the catch below.
                PushCore2.getInstance().reportStartApp(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), targetPkgName, null);
                if (simpleBean.kind.equals(StringCodec.decode(EMPTY_TEXT).intern())) {
                    // 启动APP
                    String packageName = PushGlobals.packageName;
                    // launchApp takes a package name, so this app is launched by
                    // PushGlobals.packageName rather than by targetPkgName.
                    launchApp(PushGlobals.appContext, packageName);
                }
                // On the own-app path the do-action id is forwarded whether or not the launch
                // worked, since launchApp swallows its own errors.
                if (simpleBean.getDoActionId() != null) {
                    PushDispatcher.getInstance().forwardToManager(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), simpleBean.getDoActionId());
                }
            } else {
                PushCore2.getInstance().reportStartApp(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), targetPkgName, null);
                // 启动APP
                if (simpleBean.kind.equals(StringCodec.decode(EMPTY_TEXT).intern())) {
                    // Only a matching kind whose key passes isAppInstalled counts as a launch; a
                    // kind that does not match counts as success without launching anything.
                    if (PushEnvironmentChecker.isAppInstalled(simpleBean.key)) {
                        launchApp(PushGlobals.appContext, simpleBean.key);
                        executeSuccess = true;
                    }
                } else {
                    executeSuccess = true;
                }

                // Example: kind matches but isAppInstalled returns false, so executeSuccess stays
                // false and label, if set, is forwarded as the alternative action id instead of
                // the do-action id.
                if (!executeSuccess) {
                    if (simpleBean.label != null) {
                        PushDispatcher.getInstance().forwardToManager(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), simpleBean.label);
                    }
                } else {
                    if (simpleBean.getDoActionId() != null) {
                        PushDispatcher.getInstance().forwardToManager(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), simpleBean.getDoActionId());
                    }
                }
            }
        } catch (Exception e) {
        }

        // Returns true on every path, including when an exception was swallowed above.
        return true;
    }


    /**
     * 启动目标应用
     * @param context  上下文引用
     * @param pkgApp  目标应用APP名称
     */
    private static void launchApp(Context context, String pkgApp) {
        String category = StringCodec.decode(EMPTY_TEXT).intern();
        String action = StringCodec.decode(EMPTY_TEXT).intern();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package; the catch below
            // swallows it and nothing starts.
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgApp, 0);
            Intent intent = new Intent(action, null);
            intent.addCategory(category);
            intent.setPackage(pi.packageName);
            // Takes the first activity that matches the action and category within the package; an
            // empty result makes next() throw, which is swallowed, so nothing starts.
            ResolveInfo resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0).iterator().next();
            if (null != resolveInfo) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                String packageName = activityInfo.packageName;
                String className = activityInfo.name;
                Intent startIntent = new Intent(action);
                startIntent.addCategory(category);
                // 启动APP，新启动任务工程
                startIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                startIntent.setComponent(new ComponentName(packageName, className));
                context.startActivity(startIntent);
            }
        } catch (Exception e) {}
    }
}
