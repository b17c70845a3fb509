/*
 * Handles a click on a pushed notification. It turns the command's item into a UPS message and
 * rejects any command whose title differs from this app's package name. Otherwise it cancels
 * notifications, sends a ParamsMessage with code 1030 describing the message and app, and then
 * acts on the skip type. Type 1 brings the app forward through LaunchTopActivityTask, type 2 opens
 * the skip content as a URI, type 3 only reports, and type 4 parses an intent URI held to this
 * package. Reporting runs on ThreadManager, except after early returns and unknown types.
 */
package com.vivo.push.command2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.vivo.push.PushCommand;
import com.vivo.push.PushManager2;
import com.vivo.push.ThreadManager;
import com.vivo.push.command.NotificationMessage;
import com.vivo.push.command.ParamsMessage;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.Logger2;
import com.vivo.push.util.NotifyAdapterUtil;
import com.vivo.push.util.NotifyMessageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知转跳命令处理器
 */
final class SkipActionHandler extends NotifyHandlerBase {

    public SkipActionHandler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Let LaunchTopActivityTask and other classes in the package reach the handler's context and
     * the private putExtras.
     */
    public static Context getContext(SkipActionHandler handler) {
        return handler.context;
    }

    public static Intent addExtras(Intent intent, Map map) {
        return putExtras(intent, map);
    }

    @Override
    public final void execute(PushCommand pushCommand) {
        NotificationMessage notificationMessage = (NotificationMessage) pushCommand;
        UPSNotificationMessage uPSNotificationMessage;
        InsideNotificationItem item = notificationMessage.getItem();
        String tag = StringCodec._se_v1("").intern();
        if (item == null) {
            Logger2.debug(tag, StringCodec._se_v1("").intern());
            return;
        }
        uPSNotificationMessage = NotifyMessageUtil.toUpsNotificationMessage(item);
        String title = notificationMessage.getTitle();
        // The title is compared with the package name. Notifications are cancelled only on a
        // match, and any other title ends the command after logging.
        boolean samePackage = context.getPackageName().equals(title);
        if (samePackage) {
            NotifyAdapterUtil.cancelNotify(context);
        }
        if (!samePackage) {
            Logger2.error(tag, StringCodec._se_v1("").intern() + uPSNotificationMessage + StringCodec._se_v1("").intern() + samePackage);
            return;
        }
        // The ParamsMessage is sent before the skip action runs, so it goes out even when the
        // action later fails; appName is added only when non-empty.
        ParamsMessage paramsMessage = new ParamsMessage(1030L);
        HashMap params = new HashMap();
        params.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        params.put(StringCodec._se_v1("").intern(), String.valueOf(notificationMessage.getMsgId()));
        params.put(StringCodec._se_v1("").intern(), context.getPackageName());
        String appName = AppUtil.getAppName(context, context.getPackageName());
        if (!TextUtils.isEmpty(appName)) {
            params.put(StringCodec._se_v1("").intern(), appName);
        }
        paramsMessage.setParams(params);
        PushManager2.getInstance().sendCommand(paramsMessage);
        Logger2.debug(tag, StringCodec._se_v1("").intern() + uPSNotificationMessage.getSkipType() + StringCodec._se_v1("").intern());
        switch (uPSNotificationMessage.getSkipType()) {
            case 1:
                // The task runs off the calling thread, and the message is reported at once
                // without waiting for the activity to start.
                new Thread(new LaunchTopActivityTask(this, context, uPSNotificationMessage.getParams())).start();
                reportMessage(uPSNotificationMessage);
                return;
            case 2:
                String skipContent = uPSNotificationMessage.getSkipContent();
                // Content without either accepted prefix is replaced by an error text, which is
                // logged, and the message is still reported.
                if (!(skipContent.startsWith(StringCodec._se_v1("").intern()) || skipContent.startsWith(StringCodec._se_v1("").intern()))) {
                    skipContent = StringCodec._se_v1("").intern();
                } else {
                    Uri uri = Uri.parse(skipContent);
                    Intent intent = new Intent(StringCodec._se_v1("").intern(), uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    putExtras(intent, uPSNotificationMessage.getParams());
                    try {
                        context.startActivity(intent);
                        reportMessage(uPSNotificationMessage);
                        return;
                    } catch (Exception e) {
                        skipContent = StringCodec._se_v1("").intern() + uri;
                    }
                }
                Logger2.error(tag, skipContent);
                reportMessage(uPSNotificationMessage);
                return;
            case 3:
                reportMessage(uPSNotificationMessage);
                return;
            case 4:
                String intentUri = uPSNotificationMessage.getSkipContent();
                try {
                    Intent parseUri = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
                    String targetPackage = parseUri.getPackage();
                    boolean isEmpty = TextUtils.isEmpty(targetPackage);
                    String separator = StringCodec._se_v1("").intern();
                    // An explicit package in the URI must equal this app's package; otherwise the
                    // command ends without reporting.
                    if (!isEmpty) {
                        if (!context.getPackageName().equals(targetPackage)) {
                            Logger2.error(tag, StringCodec._se_v1("").intern() + context.getPackageName() + separator + parseUri.getPackage());
                            return;
                        }
                    }
                    // The component's package is checked the same way, though the log line prints
                    // getPackage() rather than the component's package.
                    ComponentName component = parseUri.getComponent();
                    if (component == null) {
                        targetPackage = null;
                    } else {
                        targetPackage = component.getPackageName();
                    }
                    if (!TextUtils.isEmpty(targetPackage) && !context.getPackageName().equals(targetPackage)) {
                        Logger2.error(tag, StringCodec._se_v1("").intern() + context.getPackageName() + separator + parseUri.getPackage());
                        return;
                    }
                    // Clearing the selector and setting this package limits resolution to this
                    // app's own activities before the flags and extras are added.
                    parseUri.setSelector(null);
                    parseUri.setPackage(context.getPackageName());
                    parseUri.addFlags(335544320);
                    putExtras(parseUri, uPSNotificationMessage.getParams());
                    ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(context.getPackageManager(), 65536);
                    // The intent is started when no activity resolves or when the resolved one is
                    // exported; a resolved activity that is not exported is logged and ends the
                    // command without reporting.
                    if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                        context.startActivity(parseUri);
                    } else {
                        Logger2.error(tag, StringCodec._se_v1("").intern() + resolveActivityInfo.toString());
                        return;
                    }
                } catch (Exception e2) {
                    // Parse and start failures are logged with the raw URI, and the message is
                    // still reported below.
                    Logger2.error(tag, StringCodec._se_v1("").intern() + intentUri, e2);
                }
                reportMessage(uPSNotificationMessage);
                return;
            default:
                // Unknown skip types are logged and not reported.
                Logger2.error(tag, StringCodec._se_v1("").intern() + uPSNotificationMessage.getSkipType());
                return;
        }

    }

    private void reportMessage(UPSNotificationMessage uPSNotificationMessage) {
        ThreadManager.execute(new MessageReportTask(this, uPSNotificationMessage));
    }
    /**
     * A null map leaves the intent unchanged. Entries with a null key are skipped, and each value
     * is cast to String and put as an extra. The same intent is returned for chaining.
     */
    private static Intent putExtras(Intent intent, Map<String, String> map) {
        if (!(map == null || map.entrySet() == null)) {
            for (Map.Entry entry : map.entrySet()) {
                if (!(entry == null || entry.getKey() == null)) {
                    intent.putExtra((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return intent;
    }
}
