/*
 * Acts as both the register callback and the data-message callback of the vendor push client.
 * register only installs this object in both roles. The client then calls onRegister and
 * processMessage, which forward to AssistPushManager. The other callbacks do nothing.
 */
package com.igexin.assist.control.oppo;

import android.content.Context;

import com.heytap.mcssdk.PushService;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.mode.DataMessage;
import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushManager;

/**
 * OPPO（Heytap）推送通道：注册即把自己交给 Heytap 的推送客户端，
 * 系统推送服务经 PushMessageService 送来的注册结果与数据消息由它交给推送 SDK
 */
public final class OppoPushManager extends AbstractPushManager
        implements ICallBackResultService, IDataMessageCallBackService {

    public OppoPushManager(Context context) {
        super(context);
    }

    @Override
    public void register() {
        PushService.getInstance().setPushCallback(this);
        PushService.getInstance().setDataMessageCallBack(this);
    }

    @Override
    public boolean isSupport() {
        // Always true, so once AssistPushManager picks this class for the oppo, oneplus or realme
        // manufacturers, every supported() check passes.
        return true;
    }

    @Override
    public String getBrandCode() {
        return "oppo";
    }

    @Override
    public void onRegister(int code, String registerID) {
        // Only code 0 forwards the registration id. Any other code is ignored, so no token reaches
        // the app.
        if (code == 0) {
            AssistPushManager.getInstance().onToken(registerID);
        }
    }

    @Override
    public void processMessage(Context context, DataMessage message) {
        // Only the content string is forwarded, and AssistPushManager drops it when it is empty.
        AssistPushManager.getInstance().onMessage(message.getContent());
    }

    @Override
    public void onUnRegister(int code) {
    }

    @Override
    public void onSetPushTime(int code, String pushTime) {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
    }

    @Override
    public void onGetPushStatus(int code, int status) {
    }
}
