/*
 * Turns vendor push on in register and off in turnOffPush through one path, switchPush. switchPush
 * initialises the vendor client with the context, then sends an AppInfoCommand carrying the on
 * flag and this package name.
 */
package com.igexin.assist.control.vivo;

import android.content.Context;

import com.igexin.assist.control.AbstractPushManager;
import com.vivo.push.PushManager2;
import com.vivo.push.command.AppInfoCommand;

/**
 * vivo 推送通道：打开与关闭推送是发给系统推送服务的命令 2006/2007；消息由 VivoMessageReceiver 交回
 */
public final class VivoPushManager extends AbstractPushManager {
    public VivoPushManager(Context context) {
        super(context);
    }

    @Override
    public void register() {
        switchPush(true);
    }

    @Override
    public void turnOffPush() {
        switchPush(false);
    }

    private void switchPush(boolean on) {
        // init runs before every command, so neither register nor turnOffPush relies on the other
        // having run first.
        PushManager2.getInstance().init(context);
        PushManager2.getInstance().sendCommand(new AppInfoCommand(on, context.getPackageName()));
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    public String getBrandCode() {
        return "vivo";
    }
}
