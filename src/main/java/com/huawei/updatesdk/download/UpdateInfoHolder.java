package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.core.grs.GrsHandler;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.a.b.c.c.a;
import com.huawei.updatesdk.a.b.c.c.c;
import com.huawei.updatesdk.a.b.c.c.d;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

public class UpdateInfoHolder {

    private static UpdateCallback updateInfo;

    public static UpdateCallback getUpdateInfo() {
        return updateInfo;
    }


    public static void setUpdateInfo(UpdateCallback updateInfo) {
        UpdateInfoHolder.updateInfo = updateInfo;
    }

    public static void requestUpdate(boolean isManualUpdate) {
        // 获取更新消息，判断版本是否需要更新
        ReqAppUpdateInfo updateInfoReq =
                new ReqAppUpdateInfo(isManualUpdate ? UpdateSettings.getInstance().getServiceZone() : null);
        TaskManager.createTask(updateInfoReq, new AppUpdateCallback(isManualUpdate));
    }

    public static class AppUpdateCallback implements a {

        private boolean silent;

        public AppUpdateCallback(boolean silent) {
            this.silent = silent;
        }

        @Override
        public void a(c requestParams, d baseBean) {

        }

        @Override
        public void b(c requestParams, d result) {
            if (getUpdateInfo() == null) {
                return;
            }

            if (result instanceof AppUpdateResponse) {
                AppUpdateResponse apiResult = (AppUpdateResponse) result;
                if (!apiResult.f()) {
                    getUpdateInfo().onRequestFailed(result.d());
                } else {
                    UpgradeInfo appInfo = apiResult.getUpgradeInfo();
                    if (appInfo == null) {
                        // 如果响应无应用信息
                        getUpdateInfo().onNoUpgradeInfo(result.d());
                        return;
                    } else {
                        if (!silent) {
                            GrsHandler.of(
                                    StringCodec._se_v1("").intern()).update(appInfo.getCountry());
                        }
                    }
                    getUpdateInfo().onUpgradeInfoFound(appInfo);
                }
            } else {
                getUpdateInfo().onNoUpgradeInfo(result.d());
            }
        }
    }
}
