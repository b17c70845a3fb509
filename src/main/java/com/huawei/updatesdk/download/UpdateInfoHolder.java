/*
 * Requests app update information and routes the answer to a single process-wide UpdateCallback.
 * requestUpdate builds a ReqAppUpdateInfo and hands it to TaskManager with an AppUpdateCallback.
 * When the task finishes, onFinished reads the callback stored by setUpdateInfo and calls exactly
 * one of its failure, no-info or found methods. If no callback is set by then, the result is
 * dropped.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.core.grs.GrsHandler;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.a.b.c.c.RequestListener;
import com.huawei.updatesdk.a.b.c.c.RequestBean;
import com.huawei.updatesdk.a.b.c.c.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.AppUpdateResponse;
import com.huawei.updatesdk.service.appmgr.bean.ReqAppUpdateInfo;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.UpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

public class UpdateInfoHolder {

    /**
     * Static and unsynchronized: setting a new value replaces the receiver for every pending
     * request, and setting null stops delivery.
     */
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
        // The manual flag becomes the callback's silent flag. As a result, the GRS country update
        // in onFinished runs only when isManualUpdate is false.
        TaskManager.createTask(updateInfoReq, new AppUpdateCallback(isManualUpdate));
    }

    public static class AppUpdateCallback implements RequestListener {

        private boolean silent;

        public AppUpdateCallback(boolean silent) {
            this.silent = silent;
        }

        /**
         * Does nothing; all handling happens in onFinished.
         */
        @Override
        public void onResponse(RequestBean requestParams, ResponseBean baseBean) {

        }

        @Override
        public void onFinished(RequestBean requestParams, ResponseBean result) {
            if (getUpdateInfo() == null) {
                return;
            }

            // A result that is not an AppUpdateResponse goes to onNoUpgradeInfo. An unsuccessful
            // AppUpdateResponse goes to onRequestFailed, and a successful one without UpgradeInfo
            // goes to onNoUpgradeInfo. Otherwise onUpgradeInfoFound receives the info.
            if (result instanceof AppUpdateResponse) {
                AppUpdateResponse apiResult = (AppUpdateResponse) result;
                if (!apiResult.isSuccessful()) {
                    getUpdateInfo().onRequestFailed(result.getResponseType());
                } else {
                    UpgradeInfo appInfo = apiResult.getUpgradeInfo();
                    if (appInfo == null) {
                        // 如果响应无应用信息
                        getUpdateInfo().onNoUpgradeInfo(result.getResponseType());
                        return;
                    } else {
                        // When silent is false, the country from the upgrade info refreshes the
                        // GRS handler before the callback sees the info.
                        if (!silent) {
                            GrsHandler.of(
                                    StringCodec._se_v1("").intern()).update(appInfo.getCountry());
                        }
                    }
                    getUpdateInfo().onUpgradeInfoFound(appInfo);
                }
            } else {
                getUpdateInfo().onNoUpgradeInfo(result.getResponseType());
            }
        }
    }
}
