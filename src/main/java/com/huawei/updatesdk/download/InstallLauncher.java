/*
 * Starts installing a downloaded package file through PackageInstallerActivity and reports each
 * stage as an event. reportEvent packs a status id and a result code into an intent bundle and
 * dispatches it through EventDispatcher. installApk always reports status 3 with code 1 first. On
 * failure it then reports status 4 with a negative code; otherwise it launches the installer
 * activity with the file path and package name.
 */
package com.huawei.updatesdk.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.event.EventDispatcher;
import com.huawei.updatesdk.intent.wrapper.SafeIntent2;
import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import java.io.File;

public class InstallLauncher {

    /**
     * Both integers go under fixed bundle keys, and listeners receive the SafeIntent2 wrapper
     * rather than the raw intent.
     */
    public static void reportEvent(int statusId, int resultCode) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(StringCodec._se_v1("").intern(), statusId);
        bundle.putInt(StringCodec._se_v1("").intern(), resultCode);
        intent.putExtras(bundle);
        SafeIntent2 safeIntent = SafeIntent2.wrap(intent);
        // 分发事件
        EventDispatcher.getInstance().dispatch(safeIntent);
    }

    public static void installApk(Context context, String filePath, String pkgName) {
        InstallLauncher.reportEvent(3, 1);
        File file = new File(filePath);
        // A missing path, a directory or a zero-length file all end here with status 4 and code
        // -10003, and nothing is launched.
        if (!file.exists() || !file.isFile() || file.length() <= 0) { // 判断apk文件是否存在，不存在上报安装失败
            LogUtil.logError(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern() + filePath);
            InstallLauncher.reportEvent(4, -10003);
            return;
        }
        Intent intent = new Intent(context, PackageInstallerActivity.class);
        intent.putExtra(StringCodec._se_v1("").intern(), filePath); // 传递文件路径
        intent.putExtra(StringCodec._se_v1("").intern(), pkgName); // 传递包名
        // An Activity context can start the installer in its own task. Any other context, such as
        // an application or service context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity would
        // throw.
        if (context instanceof Activity) {
            // 正常启动Activity
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            // 调用packageInstallerActivity去触发安装
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught, and it is reported as status 4 with code
            // -10002. After a successful launch this method reports nothing further.
            InstallLauncher.reportEvent(4, -10002);
            LogUtil.logException(StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern(), e);
        }
    }
}
