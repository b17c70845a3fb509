package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.a.b.c.c.ResponseBean;

/**
 * The update server's answer to ReqAppUpdateInfo: the upgrade on offer, if any.
 */
public class AppUpdateResponse extends ResponseBean {
    private UpgradeInfo upgradeInfo;

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }
}
