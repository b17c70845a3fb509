/*
 * Delivers results and messages to the host app. sendMessage finds the app's GTIntentService
 * subclass and starts it with an explicit intent carrying the bundle. Alias results are wrapped as
 * ACTION_COMMAND bundles. reportStartApp forwards a task and message pair to FeedbackImpl.
 * createBroadcastIntent builds an intent limited to the app's own package.
 */
package com.igexin.push.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.b.a.log.PushLog;
import com.igexin.push.check.SystemInfoHelper;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.main.FeedbackImpl;

/**
 * 把结果与消息交给应用：应用声明的消息服务（GTIntentService 的子类）与应用的广播
 */
public final class PushCore2 {
    private static final PushCore2 INSTANCE = new PushCore2();

    private PushCore2() {
    }

    public static PushCore2 getInstance() {
        return INSTANCE;
    }

    /**
     * 发给应用自己的广播
     */
    public static Intent createBroadcastIntent() {
        Intent intent = new Intent(StringCodec.decode("").intern());
        // Setting the package makes the broadcast deliverable only to receivers inside the app's
        // own package.
        intent.setPackage(PushGlobals.appContext.getPackageName());
        return intent;
    }

    /**
     * 交给应用的消息服务；应用没有声明时返回 false
     */
    public final boolean sendMessage(Bundle message) {
        Context context = PushGlobals.appContext;
        // The lookup returns a pair, and only its first element is used here, as the ServiceInfo.
        ServiceInfo info = (ServiceInfo) SystemInfoHelper.findServiceInfo(context, GTIntentService.class).first;
        if (info == null) {
            PushLog.log(StringCodec.decode("").intern() + message);
            return false;
        }
        Intent intent = new Intent();
        // ComponentName(context, name) uses the context's own package, so the intent can only
        // target a service declared by this app.
        intent.setComponent(new ComponentName(context, info.name));
        intent.putExtras(message);
        // startService returns the started component or null, so true means Android accepted the
        // request. Exceptions thrown by startService are not caught here.
        return context.startService(intent) != null;
    }

    public final void onBindAlias(String sn, String code) {
        // Bind and unbind both produce the same ACTION_COMMAND bundle, so the bundle alone does
        // not tell the receiver which request it answers.
        sendResult(sn, code);
    }

    public final void onUnbindAlias(String sn, String code) {
        sendResult(sn, code);
    }

    public final void sendResult(String sn, String code) {
        Bundle result = new Bundle();
        result.putInt(StringCodec.decode("").intern(), PushConstants.ACTION_COMMAND);
        result.putString(StringCodec.decode("").intern(), sn);
        result.putString(StringCodec.decode("").intern(), code);
        sendMessage(result);
    }

    /**
     * 报告消息打开了应用
     */
    public final void reportStartApp(String taskId, String messageId, String packageName, String extra) {
        // Only the task id, message id and the global appId go into the bean, and the packageName
        // is passed alongside it.
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId(taskId);
        bean.setMessageId(messageId);
        bean.setAppid(PushGlobals.appId);
        FeedbackImpl.getInstance().feedbackMessageAction(bean, packageName);
    }
}
