/*
 * Checks an incoming intent, swaps its check value, and dispatches it. It then copies the intent's
 * extras into a PushTaskBean and sends a feedback action through FeedbackImpl. handleIntent is
 * static and does not use the lazily created singleton.
 */
package com.igexin.push.core.feedback;

import android.content.Intent;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.push.core.action.PushDispatcher;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

public class PushIntentHandler {

    private static final String EMPTY = "";
    private static PushIntentHandler instance;

    public static PushIntentHandler getInstance() {
        if (instance == null) {
            synchronized (PushIntentHandler.class) {
                if (instance == null) {
                    instance = new PushIntentHandler();
                }
            }
        }
        return instance;
    }

    public static void handleIntent(Intent intent) {
        // 非法请求检测
        String appPackage = intent.getStringExtra(StringCodec._se_v1("").intern());
        String checkKey = StringCodec._se_v1("").intern();
        String checkValue = intent.getStringExtra(checkKey);

        // Both extras must be present and must match this app's package name and
        // PushGlobals.expectedValue; otherwise the method returns before the intent is modified.
        if (appPackage != null
                && checkValue != null
                && appPackage.equals(PushGlobals.appContext.getPackageName())
                && checkValue.equals(PushGlobals.expectedValue)) {
        } else {
            return;
        }

        // 替换校验值
        intent.putExtra(checkKey, PushGlobals.ackValue);

        // 触发动作
        PushDispatcher.getInstance().dispatch(intent);

        // 构造任务信息
        PushTaskBean bean = new PushTaskBean();
        bean.setAppid(intent.getStringExtra(StringCodec._se_v1("").intern()));
        bean.setMessageId(intent.getStringExtra(StringCodec._se_v1("").intern()));
        bean.setTaskId(intent.getStringExtra(StringCodec._se_v1("").intern()));
        bean.setId(intent.getStringExtra(StringCodec._se_v1("").intern()));

        String primaryDetailKey = StringCodec._se_v1("").intern();
        intent.getStringExtra(primaryDetailKey);

        String fallbackDetailKey = StringCodec._se_v1("").intern();
        intent.getStringExtra(fallbackDetailKey);

        try {
            // The action id is the parsed extra plus 30010, so "5" gives 30015; a missing or
            // non-numeric extra throws, and the exception is swallowed, so no feedback is sent
            // even though the intent was already dispatched.
            int actionId = Integer.parseInt(intent.getStringExtra(StringCodec._se_v1("").intern())) + 30010;
            bean.setCurrentActionid(actionId);

            boolean flagSet = intent.getBooleanExtra(StringCodec._se_v1("").intern(), false);
            // The boolean extra picks which detail extra is appended to its prefix; if the chosen
            // extra is absent, StringBuilder appends "null".
            String feedbackText = flagSet ? new StringBuilder(StringCodec._se_v1("").intern()).append(intent.getStringExtra(primaryDetailKey)).toString() :
                    new StringBuilder(StringCodec._se_v1("").intern()).append(intent.getStringExtra(fallbackDetailKey)).toString();

            // The action id is passed as a string here as well as set on the bean.
            FeedbackImpl.getInstance().feedbackMessageAction(bean, String.valueOf(actionId), feedbackText);
        } catch (Exception e) {
        }
    }
}
