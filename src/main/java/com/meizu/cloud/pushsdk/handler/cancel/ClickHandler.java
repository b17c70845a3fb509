/*
 * Handles a clicked push notification. It matches the incoming Intent and reads a MessageV3 from
 * it, and on showNotification it opens the target the message names, tells the HandlerCallback,
 * reports arrival and runs handleAdvertisement. parseMessage reads the message from a JSON string
 * extra or, failing that, from a Parcelable or Serializable extra. The other overrides cast that
 * Object back to MessageV3. The message's click type decides which Intent buildIntent returns and
 * openTarget starts.
 */
package com.meizu.cloud.pushsdk.handler.cancel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.handler.a.stat.EventParams;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

import java.util.Map;

public class ClickHandler extends BaseMessageHandler {

    /**
     * The same Context passed to the base class, kept here for handleAdvertisement.
     */
    private Context context2;

    public ClickHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context2 = context;
    }

    @Override
    public int getFlag() {
        return 64;
    }

    /**
     * True only when the action equals one decoded constant and getSourcePackage returns another.
     * Any other action gives false without reading the package.
     */
    @Override
    public boolean matches(Intent intent) {
        String stringen = StringCodec.decode("").intern();
        DebugLogger.i(stringen, StringCodec.decode("").intern());
        String action = intent.getAction();
        stringen = StringCodec.decode("").intern();
        if(stringen.equals(action)){
            String packageName = getSourcePackage(intent);
            stringen = StringCodec.decode("").intern();
            return stringen.equals(packageName);
        }
        return false;
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    @Override
    public boolean verifyMessageSource(Object message, String pushServiceName) {
        return isValid((MessageV3) message, pushServiceName);
    }

    @Override
    public void showNotification(Object message, ActionCallback callback) {
        handle((MessageV3) message, callback);
    }

    @Override
    public void onPrepare(Object message) {
        reportArrival((MessageV3) message);
    }

    public boolean isValid(MessageV3 message, String appPackageName) {
        return verifyMessage(message, appPackageName);
    }

    public void reportArrival(MessageV3 messageV2) {
        // When the message carries no device id, getAppIdFromIntent(null) supplies the id instead.
        LogSender.sendReceivedEvent(getContext(), messageV2.getUploadDataPackageName(), TextUtils.isEmpty(messageV2.getDeviceId()) ? getAppIdFromIntent(null) : messageV2.getDeviceId(),
                messageV2.getTaskId(), messageV2.getSeqId(), messageV2.getPushTimestamp());
    }


    /**
     * 通知功能处理接口
     * @param inner_message messageV2子对象
     */
    public void handle(MessageV3 inner_message, ActionCallback callback) {
        // A null message does nothing. Otherwise the target is opened first. The callback is told
        // only when both title and content are non-empty and a handler is set. Then arrival is
        // reported and the advertisement step runs.
        if(inner_message == null)
            return;
        //跳转目标页面
        openTarget(inner_message);
        // 通知用户收到推送消息
        if (!TextUtils.isEmpty(inner_message.getTitle()) && !TextUtils.isEmpty(inner_message.getContent())) {
            if (getHandler() != null) {
                getHandler().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(inner_message));
            }
        }
        // 日志上报
        reportArrival(inner_message);
        handleAdvertisement(context2,inner_message);
    }
    public MessageV3 readMessage(Intent intent) {

        String stringen = StringCodec.decode("").intern();
        DebugLogger.e(stringen, StringCodec.decode("").intern());
        String pushMessage = intent.getStringExtra(StringCodec.decode("").intern());

        // A non-empty string extra is parsed as the message. An empty or absent one falls back to
        // the Parcelable or Serializable extra.
        if (!TextUtils.isEmpty(pushMessage)) {
            return parseMessage(pushMessage);
        } else {
            return parseFromIntent(intent);
        }
    }
    private MessageV3 parseFromIntent(Intent intent){

        String fallbackMessage = StringCodec.decode("").intern();
        String stringen = StringCodec.decode("").intern();
        String keyMessage = StringCodec.decode("").intern();
        MessageV3 messageV2;
        // If reading the Parcelable extra throws an Exception, it is logged and, like a null
        // result, leads to the Serializable path below. Only other Throwables reach the outer
        // catch, which runs the Serializable parse and then rethrows.
        try{
            try{
                messageV2 = intent.getParcelableExtra(keyMessage);
                if(messageV2!=null)
                    return  messageV2;
            }catch (Exception e){
                DebugLogger.e(stringen, StringCodec.decode("").intern());
            }
        }catch (Throwable t){
            DebugLogger.e(stringen, fallbackMessage);
            MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(keyMessage);
            MessageV3.parse(getTargetPackage(intent),getAppIdFromIntent(intent),
                    mPushMessage.getTaskId(),mPushMessage);
            throw t;
        }
        // 取不到 Parcelable 时按 MPushMessage 解析
        DebugLogger.e(stringen, fallbackMessage);
        // Uses the same key as the Parcelable read. The Serializable MPushMessage becomes a
        // MessageV3 built from the target package, the app id from the Intent and the message's
        // task id.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(keyMessage);
        messageV2 = MessageV3.parse(getTargetPackage(intent),getAppIdFromIntent(intent),
                mPushMessage.getTaskId(),mPushMessage);
        return  messageV2;


    }
    private MessageV3 parseMessage(String pushMessage) {
        MessageV3 messageV2 = MessageParser.parse(pushMessage);
        return messageV2;
    }
    private void openTarget(MessageV3 inner_message) {
        // The package time is recorded before any Intent is built, so it happens even when nothing
        // is started.
        PackageTimeUtils.record(getContext(), inner_message.getPackageName(), 0);

        // 根据 target 构建一个跳转目标
        Intent intent = buildIntent(getContext(), inner_message);

        // 原生通知跳转
        if (intent != null) {
            // 跳转目标需要添加Flag使其能在runtask中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // A failed start, such as no matching activity, is caught and logged, so handle still
            // notifies and reports afterwards.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                String stringen = StringCodec.decode("").intern();
                DebugLogger.e(StringCodec.decode("").intern(), stringen + e.getMessage());
            }
        }
    }
    /**
     * Picks the Intent by click type: 0 gets the app's launch Intent, 1 names an activity in the
     * package, 2 views the web URL, and 3 only logs. Type 3 and any other type return null, as
     * does type 0 when the package has no launch Intent. Example: click type 1 with params {a=1,
     * b=""} yields an explicit Intent carrying only extra a.
     */
    private Intent buildIntent(Context context, MessageV3 messageV2) {
        Intent intent = null;
        String uri_package_name = messageV2.getUriPackageName();
        // The URI package name is used first. The upload-data package name is used only when it is
        // empty.
        if (TextUtils.isEmpty(uri_package_name)) {
            uri_package_name = messageV2.getUploadDataPackageName();
        }

        String stringen = StringCodec.decode("").intern();
        String intentDataTag = StringCodec.decode("").intern();
        DebugLogger.i(intentDataTag, stringen + uri_package_name);

        int click_type = messageV2.getClickType();
        String separator = StringCodec.decode("").intern();
        if (click_type == 0) {
            //打开应用
            intent = context.getPackageManager().getLaunchIntentForPackage(uri_package_name);
            // 包内附加指定参数
            if (intent != null && messageV2.getParamsMap() != null) {
                Map<String, String> paramsMap = messageV2.getParamsMap();
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    stringen = StringCodec.decode("").intern();
                    DebugLogger.i(intentDataTag, stringen + entry.getKey() + separator + entry.getValue());
                    // Entries with an empty key or value are logged but not added.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        String keyString = entry.getKey();
                        String valueString = entry.getValue();
                        intent.putExtra(keyString, valueString);
                    }
                }
            }
        } else if (1 == messageV2.getClickType()) {
            intent = new Intent();
            // 打开App内指定组件
            if (messageV2.getParamsMap() != null) {
                Map<String, String> paramsMap = messageV2.getParamsMap();
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    stringen = StringCodec.decode("").intern();
                    DebugLogger.i(intentDataTag, stringen + entry.getKey() + separator + entry.getValue());
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        String keyString = entry.getKey();
                        String valueString = entry.getValue();
                        intent.putExtra(keyString, valueString);
                    }
                }
            }
            // Intent 在别的进程,或者别的包中使用完整名字
            String activity = messageV2.getActivity();
            // The activity name comes straight from the message and is not checked here. A bad
            // name surfaces as a failed start in openTarget.
            intent.setClassName(uri_package_name, activity);
            DebugLogger.i(intentDataTag, intent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == messageV2.getClickType()) {
            //打开网页
            Uri webUri = Uri.parse(messageV2.getWebUrl());
            // The action is a decoded constant and the data is the parsed web URL.
            intent = new Intent(StringCodec.decode("").intern(), webUri);
            // 指定了包名时交由该包打开网页
            String browserPackage = messageV2.getUriPackageName();
            if (!TextUtils.isEmpty(browserPackage)) {
                intent.setPackage(browserPackage);
                stringen = StringCodec.decode("").intern();
                DebugLogger.i(intentDataTag, stringen + browserPackage);
            }
        } else if (3 == messageV2.getClickType()) {
            stringen = StringCodec.decode("").intern();
            DebugLogger.i(intentDataTag, stringen);
        }
        // Every non-null Intent carries, under a decoded key, an EventParams JSON string whose
        // event name is the task id.
        if (intent != null) {
            String params = EventParams.newBuilder().setEventName(messageV2.getTaskId()).build().toJson();
            stringen = StringCodec.decode("").intern();
            intent.putExtra(stringen, params);
        }
        return intent;
    }


}
