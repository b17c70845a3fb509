package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.d;

/**
 * The update server's answer to ReqAppUpdateInfo: the upgrade on offer, if any.
 */
public class AppUpdateResponse extends d {
    private UpgradeInfo upgradeInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
