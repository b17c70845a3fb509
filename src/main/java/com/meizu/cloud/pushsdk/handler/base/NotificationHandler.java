/*
 * Handles push notification messages: it decides whether an incoming intent belongs to it, parses
 * that intent into a MessageV3, and answers the base handler's lifecycle hooks. Those hooks report
 * display and click events, choose a notification renderer from the message's style codes, and
 * either show the notification or hand it off. getActionType returns a state code from
 * getDisplayState. The intent-action hook schedules a delayed display through AlarmManager, and
 * the delete hook puts a NotificationService intent on the resend queue. Each Object-typed
 * override casts its argument to MessageV3, so any other type throws ClassCastException.
 */
package com.meizu.cloud.pushsdk.handler.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.resend.ResendQueue;
import com.meizu.cloud.pushsdk.notification.ActionCallback;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.StyledPushNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidPicNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.system.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.system.ExpandableVideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandablePicBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableStandardBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.ExpandableTextBuilder;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.LogSender;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; the context and HandlerCallback both come from BaseMessageHandler
 * through getContext and getHandler.
 */
public class NotificationHandler extends BaseMessageHandler {
   public NotificationHandler(Context context,HandlerCallback callback) {
       super(context,callback);
    }

    @Override
    public int getFlag() {
        return 4;
    }

    public void reportDisplay(MessageV3 messageV3) {
        // Reached through onPrepare, before the notification is shown. It sends the upload
        // package, device, task, sequence, push timestamp and delayed-report millis of the
        // message.
        LogSender.sendDisplayEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(),
                messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    public void reportClick(MessageV3 messageV3) {
        // Reached through onComplete and sends the same fields as reportDisplay, but as a click
        // event.
        LogSender.sendClickEvent(getContext(), messageV3.getUploadDataPackageName(), messageV3.getDeviceId(), messageV3.getTaskId(),
                messageV3.getSeqId(), messageV3.getPushTimestamp(), messageV3.getDelayedReportMillis());
    }

    public ActionCallback buildNotification(MessageV3 messageV3) {
        // The click package comes from the self-defined JSON content and may be null. The
        // HandlerCallback then gets the builder before any styled renderer wraps it, so every
        // renderer sees the callback's changes.
        PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
        builder.setClickPackageName(getSelfDefineContentValue(messageV3));
        getHandler().updateNotificationBuilder(builder);
        StyledPushNotification styledPushNotification = null;
        // A null style skips every branch, leaves the result null, and falls through to
        // DefaultNotification below.
        if (messageV3.getNotificationStyle() == null) {
        } else if (BaseStyleModel.FLYME.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
            // Inner style codes map to the expandable standard, text, picture and video renderers.
            // An unmatched inner code leaves the result null.
            int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
            if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new ExpandableStandardBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new ExpandableTextBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new ExpandablePicBuilder(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                // Video uses ExpandableVideoNotification under both base styles that read an inner
                // style.
                styledPushNotification = new ExpandableVideoNotification(getContext(), builder);
            }
        } else if (BaseStyleModel.PURE_PICTURE.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
            // The pure-picture base style ignores the inner style code entirely.
            styledPushNotification = new PurePictureNotification(getContext(), builder);
            DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
        } else if (BaseStyleModel.ANDROID.getCode() == messageV3.getNotificationStyle().getBaseStyle()) {
            int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
            if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new AndroidStandardNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new AndroidTextNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new AndroidPicNotification(getContext(), builder);
            } else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
                DebugLogger.i(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
                styledPushNotification = new ExpandableVideoNotification(getContext(), builder);
            }
        }

        // Fallback, so the method never returns null. For example, a base style matching none of
        // the three codes, or a known base style with an unknown inner code, ends here with
        // DefaultNotification and an error log.
        if (styledPushNotification == null) {
            DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
            styledPushNotification = new DefaultNotification(getContext(), builder);
        }
        return styledPushNotification;
    }

    @Override
    public ActionCallback createNotification(Object message) {
        return buildNotification((MessageV3) message);
    }

    @Override
    public boolean verifyMessageSource(Object messageV3, String appId) {
        return verifyMessage((MessageV3) messageV3, appId);
    }

    public void showNotification(MessageV3 messageV3, ActionCallback callback) {
        // With a null callback nothing is shown and the HandlerCallback is not told. It is told
        // only after show has run.
        if (null != callback) {
            callback.show(messageV3);
            notifyShowMessage(messageV3);
        }
    }

    private void notifyShowMessage(MessageV3 messageV3) {
        // Converts the message to MzPushMessage before handing it to the HandlerCallback.
        getHandler().onNotificationMessage(getContext(), MzPushMessage.fromMessageV3(messageV3));
    }

    @Override
    public void showNotification(Object messageV3, ActionCallback callback) {
        showNotification((MessageV3) messageV3, callback);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return getMessageFromIntent(intent);
    }

    @Override
    public void onPrepare(Object messageV3) {
        reportDisplay((MessageV3) messageV3);
    }

    @Override
    public int getActionType(Object messageV3) {
        return getDisplayState((MessageV3) messageV3);
    }

    @Override
    public void onComplete(Object messageV3) {
        reportClick((MessageV3) messageV3);
    }

    @Override
    public void onIntentAction(Object messageV3) {
        scheduleTimedDisplay((MessageV3) messageV3);
    }

    @Override
    public void onDeleteAction(Object messageV3) {
        dispatchToCallback((MessageV3) messageV3);
    }

    @Override
    public boolean shouldContinue(Object message) {
        return isUriPackageInstalled((MessageV3) message);
    }

    @Override
    public boolean matches(Intent intent) {
        // Returns true in only two cases: the action and source package both equal fixed values,
        // or the source package is empty and a named extra holds this app's own package. Either
        // case first needs the target package to pass checkPackageState(0, ...).
        String TAG = H1eac45a2._se_v1("").intern();
        DebugLogger.i(TAG, H1eac45a2._se_v1("").intern());
        String app = getTargetPackage(intent);
        if (!checkPackageState(0,app)) {
            return false;
        }
        String action = intent.getAction();
        if (H1eac45a2._se_v1("").intern().equals(action)) {
            String source = getSourcePackage(intent);
            if (H1eac45a2._se_v1("").intern().equals(source)) {
                return true;
            }
        }

        // A non-empty source package that failed the first test always ends in false.
        if (TextUtils.isEmpty(getSourcePackage(intent))) {
            String packageName = intent.getStringExtra(H1eac45a2._se_v1("").intern());
            if(TextUtils.isEmpty(packageName)) {
                return false;
            }
            if(isSelfPackage(packageName)) {
                DebugLogger.e(TAG, H1eac45a2._se_v1("").intern());
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * A message with no URI package counts as installed, so shouldContinue lets it through.
     */
    public boolean isUriPackageInstalled(MessageV3 messageV3) {
        String packageName = messageV3.getUriPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            return MzSystemUtils.isPackageInstalled(getContext(), packageName);
        }
        return true;
    }

    public int getDisplayState(MessageV3 message) {
        // The checks run in order and the first match wins. Bright remind with the screen not
        // interactive gives 4. A non-empty ad install package gives 5 only for a recent install.
        // Timed display gives 1, 2 or 3. Otherwise the result stays 0.
        int notifyState = 0;
        if (message.getBrightRemindSetting() != null && message.getBrightRemindSetting().getIsBrightRemind()
                && !MzSystemUtils.isInteractive(getContext())) {
            notifyState = 4;
        } else if (message.getAdvertisementOption() != null&&!TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
            // The install time is read for getAdPackage, while the report below names
            // getAdInstallPackage. A zero time counts as no install.
            long lastInstallTime = PackageTimeUtils.getInstallTime(getContext(),message.getAdvertisementOption().getAdPackage());
            String DebugInfo = H1eac45a2._se_v1("").intern() + lastInstallTime;
            DebugLogger.i(H1eac45a2._se_v1("").intern(), DebugInfo);
            // 1209600000 ms is two weeks
            if ( lastInstallTime!=0 && (lastInstallTime + 1209600000L) > System.currentTimeMillis()) {
                notifyState = 5;
                LogSender.reportAdPackageInstalled(getContext(), message.getAdvertisementOption().getAdInstallPackage(),
                        message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp());
            }
        } else if (message.getTimeDisplaySetting() != null && message.getTimeDisplaySetting().isTimeDisplay()) {
            // Long.valueOf throws NumberFormatException on a null or non-numeric time. The
            // comparisons are strict. Example with start 1000 and end 2000: now 1500 gives 2, now
            // 2000 gives 2, now 2500 gives 1, and now 1000 gives 3.
            if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
                notifyState = 1;
                LogSender.reportNotificationState(getContext(), H1eac45a2._se_v1("").intern(),
                        2200, message.getTaskId(), message.getDeviceId());

            } else if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
                notifyState = 2;
                LogSender.reportNotificationState(getContext(), H1eac45a2._se_v1("").intern(),
                        2201, message.getTaskId(), message.getDeviceId());

            } else {
                notifyState = 3;
                LogSender.reportNotificationState(getContext(), H1eac45a2._se_v1("").intern(),
                        2202, message.getTaskId(), message.getDeviceId());
            }
        }
        return notifyState;
    }

    /**
     * Builds a NotificationService intent that carries the whole message. It wraps that intent in
     * a service PendingIntent and sets an alarm for the message's start show time.
     */
    public void scheduleTimedDisplay(MessageV3 messageV3) {
        AlarmManager mAlarmManager =
                (AlarmManager)getContext().getSystemService(H1eac45a2._se_v1("").intern());
        Intent localIntent = new Intent(getContext(), NotificationService.class);
        localIntent.setPackage(messageV3.getPackageName());
        localIntent.addCategory(messageV3.getPackageName());
        // The current-millis suffix makes each intent's data differ, so Intent.filterEquals treats
        // it as new. The PendingIntent with request code 0 then does not match an earlier one.
        localIntent.setData(
                Uri.parse(H1eac45a2._se_v1("").intern() + System.currentTimeMillis()));
        localIntent.putExtra(
                H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
        localIntent.setAction(H1eac45a2._se_v1("").intern());
        localIntent.putExtra(H1eac45a2._se_v1("").intern(), messageV3);
        localIntent.putExtra(
                H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());

        // When MinSdkChecker's check passes, the PendingIntent is only immutable. Otherwise it is
        // also one-shot.
        int flag = MinSdkChecker.isSupportSetDrawableSmallIcon() ?
                PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent mAlarmSender = PendingIntent.getService(getContext(), 0,
                localIntent, flag);
        String startTime = messageV3.getTimeDisplaySetting().getStartShowTime();
        SimpleDateFormat formatter = new SimpleDateFormat(H1eac45a2._se_v1("").intern());
        // The formatted date is used only in the log line. An empty start time gives null here,
        // but the next line still parses startTime.
        String notifyDateStr = !TextUtils.isEmpty(startTime) ?
                formatter.format(new Date(Long.valueOf(startTime))):null;
        // The delay is a wall-clock difference, added to elapsedRealtime to get the trigger.
        // Example: a start 60,000 ms ahead sets the alarm at elapsedRealtime()+60,000 and logs 60
        // seconds. A start in the past gives a negative delay, and AlarmManager fires such an
        // alarm at once.
        long triggerAtMillis = Long.valueOf(startTime) - System.currentTimeMillis();
        String scheduleInfo =
                H1eac45a2._se_v1("").intern() + triggerAtMillis / 1000 + H1eac45a2._se_v1("").intern() + notifyDateStr;
        String tag = H1eac45a2._se_v1("").intern();
        DebugLogger.i(tag, scheduleInfo);
        // If the system returns no AlarmManager, nothing is scheduled and no error is raised.
        if (null != mAlarmManager) {
            DebugLogger.i(tag,H1eac45a2._se_v1("").intern());
            // ELAPSED_REALTIME_WAKEUP wakes the device, and setExact asks for the exact trigger
            // time.
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + triggerAtMillis, mAlarmSender);
        } else if (null != mAlarmManager) {
            DebugLogger.i(tag,H1eac45a2._se_v1("").intern());
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + triggerAtMillis, mAlarmSender);
        }
    }

    /**
     * Builds an intent shaped like the one in scheduleTimedDisplay and enqueues it with the
     * message's upload package name, instead of setting an alarm. If PushManager2 has no resend
     * queue, the intent is dropped silently.
     */
    public void dispatchToCallback(MessageV3 message) {
        Intent localIntent = new Intent(getContext(), NotificationService.class);
        localIntent.setPackage(message.getPackageName());
        localIntent.addCategory(message.getPackageName());
        // The time-based data makes each enqueued intent distinct under filterEquals, as in
        // scheduleTimedDisplay.
        localIntent.setData(Uri.parse(H1eac45a2._se_v1("").intern() + System.currentTimeMillis()));
        localIntent.putExtra(
                H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
        localIntent.setAction(H1eac45a2._se_v1("").intern());
        localIntent.putExtra(H1eac45a2._se_v1("").intern(), message);
        localIntent.putExtra(H1eac45a2._se_v1("").intern(),
                H1eac45a2._se_v1("").intern());
        // The queue comes from the PushManager2 instance for this context, so the queue is shared
        // with any other user of that instance.
        ResendQueue resendQueue = PushManager2.getInstance(getContext()).getResendQueue();
        if(null != resendQueue) {
            resendQueue.enqueue(localIntent, message.getUploadDataPackageName());
        }
    }

    public MessageV3 getMessageFromIntent(Intent intent) {
        // Despite its name, action holds the source package. It picks which extra key supplies the
        // raw message string.
        String action = getSourcePackage(intent);
        String message = intent.getStringExtra(H1eac45a2._se_v1("").intern().equals(action)
                ? H1eac45a2._se_v1("").intern()
                : H1eac45a2._se_v1("").intern());
        // The parse also takes the receiving app's own package and reads target package, time, app
        // id, task id, message id, flag and timestamp from the intent's extras.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), getTargetPackage(intent),
                getMessageTime(intent), getAppIdFromIntent(intent), getTaskId2(intent), getMessageId(intent),
                message, isFlagEnabled(intent), getLongTimestamp(intent));
        return messageV3;
    }

    private String getSelfDefineContentValue(MessageV3 messageV3) {
        // Reads the self-defined content string through the MzPushMessage form of the message.
        MzPushMessage mzPushMessage = MzPushMessage.fromMessageV3(messageV3);
        String selfDefineMessageData = mzPushMessage.getSelfDefineContentString();
        if (!TextUtils.isEmpty(selfDefineMessageData)) {
            try {
                JSONObject jsonObject = new JSONObject(selfDefineMessageData);
                // getString throws JSONException when the key is missing, so a missing key is
                // logged and gives null, like malformed JSON.
                return jsonObject.getString(H1eac45a2._se_v1("").intern());
            } catch (JSONException e) {
                DebugLogger.e(H1eac45a2._se_v1("").intern(), H1eac45a2._se_v1("").intern());
            }
        }
        // Also reached when the self-defined content is empty or null. In every such case the
        // builder gets a null click package.
        return null;
    }
}
