package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;

/**
 * The app's callback of an update check, called on the main thread.
 */
public interface UpdateCallback {
    void onUpgradeInfoFound(UpgradeInfo upgradeInfo);

    void onNoUpgradeInfo(int code);

    void onRequestFailed(int code);
}
