package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.framework.app.context.AppContext;

/**
 * The update check request: the app's package and version, in the service zone of a manual check.
 */
public class ReqAppUpdateInfo extends RequestBean {
    /** The request's method name, under which BeanFactory makes its AppUpdateResponse. */
    public static final String METHOD = "appUpdateInfo";

    private String serviceZone;
    private String pkgName;
    private int versionCode;

    public ReqAppUpdateInfo(String serviceZone) {
        super(METHOD);
        this.serviceZone = serviceZone;
        Context context = AppContext.getInstance().getContext();
        pkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
    }
}
