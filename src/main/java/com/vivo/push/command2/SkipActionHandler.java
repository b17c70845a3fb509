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
        String str = StringCodec._se_v1("").intern();
        if (item == null) {
            Logger2.debug(str, StringCodec._se_v1("").intern());
            return;
        }
        uPSNotificationMessage = NotifyMessageUtil.toUpsNotificationMessage(item);
        String title = notificationMessage.getTitle();
        boolean equals = context.getPackageName().equals(title);
        if (equals) {
            NotifyAdapterUtil.cancelNotify(context);
        }
        if (!equals) {
            Logger2.error(str, StringCodec._se_v1("").intern() + uPSNotificationMessage + StringCodec._se_v1("").intern() + equals);
            return;
        }
        ParamsMessage paramsMessage = new ParamsMessage(1030L);
        HashMap hashMap = new HashMap();
        hashMap.put(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern());
        hashMap.put(StringCodec._se_v1("").intern(), String.valueOf(notificationMessage.getMsgId()));
        hashMap.put(StringCodec._se_v1("").intern(), context.getPackageName());
        String b = AppUtil.getAppName(context, context.getPackageName());
        if (!TextUtils.isEmpty(b)) {
            hashMap.put(StringCodec._se_v1("").intern(), b);
        }
        paramsMessage.setParams(hashMap);
        PushManager2.getInstance().sendCommand(paramsMessage);
        Logger2.debug(str, StringCodec._se_v1("").intern() + uPSNotificationMessage.getSkipType() + StringCodec._se_v1("").intern());
        switch (uPSNotificationMessage.getSkipType()) {
            case 1:
                new Thread(new LaunchTopActivityTask(this, context, uPSNotificationMessage.getParams())).start();
                reportMessage(uPSNotificationMessage);
                return;
            case 2:
                String skipContent = uPSNotificationMessage.getSkipContent();
                if (!(skipContent.startsWith(StringCodec._se_v1("").intern()) || skipContent.startsWith(StringCodec._se_v1("").intern()))) {
                    skipContent = StringCodec._se_v1("").intern();
                } else {
                    Uri uri = Uri.parse(skipContent);
                    Intent intent = new Intent(StringCodec._se_v1("").intern(), uri);
                    intent.setFlags(268435456);
                    putExtras(intent, uPSNotificationMessage.getParams());
                    try {
                        context.startActivity(intent);
                        reportMessage(uPSNotificationMessage);
                        return;
                    } catch (Exception e) {
                        skipContent = StringCodec._se_v1("").intern() + uri;
                    }
                }
                Logger2.error(str, skipContent);
                reportMessage(uPSNotificationMessage);
                return;
            case 3:
                reportMessage(uPSNotificationMessage);
                return;
            case 4:
                String intent2 = uPSNotificationMessage.getSkipContent();
                try {
                    Intent parseUri = Intent.parseUri(intent2, 1);
                    String str2 = parseUri.getPackage();
                    boolean isEmpty = TextUtils.isEmpty(str2);
                    String intent3 = StringCodec._se_v1("").intern();
                    if (!isEmpty) {
                        if (!context.getPackageName().equals(str2)) {
                            Logger2.error(str, StringCodec._se_v1("").intern() + context.getPackageName() + intent3 + parseUri.getPackage());
                            return;
                        }
                    }
                    ComponentName component = parseUri.getComponent();
                    if (component == null) {
                        str2 = null;
                    } else {
                        str2 = component.getPackageName();
                    }
                    if (!TextUtils.isEmpty(str2) && !context.getPackageName().equals(str2)) {
                        Logger2.error(str, StringCodec._se_v1("").intern() + context.getPackageName() + intent3 + parseUri.getPackage());
                        return;
                    }
                    parseUri.setSelector(null);
                    parseUri.setPackage(context.getPackageName());
                    parseUri.addFlags(335544320);
                    putExtras(parseUri, uPSNotificationMessage.getParams());
                    ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(context.getPackageManager(), 65536);
                    if (resolveActivityInfo == null || resolveActivityInfo.exported) {
                        context.startActivity(parseUri);
                    } else {
                        Logger2.error(str, StringCodec._se_v1("").intern() + resolveActivityInfo.toString());
                        return;
                    }
                } catch (Exception e2) {
                    Logger2.error(str, StringCodec._se_v1("").intern() + intent2, e2);
                }
                reportMessage(uPSNotificationMessage);
                return;
            default:
                Logger2.error(str, StringCodec._se_v1("").intern() + uPSNotificationMessage.getSkipType());
                return;
        }

    }

    private void reportMessage(UPSNotificationMessage uPSNotificationMessage) {
        ThreadManager.execute(new MessageReportTask(this, uPSNotificationMessage));
    }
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
