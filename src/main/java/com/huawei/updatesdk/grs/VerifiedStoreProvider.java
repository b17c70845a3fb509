/*
 * Finds the package of the store app that serves the SDK and keeps it in a static field. resolve
 * returns at once when a package is already known. Otherwise it asks the verify kit for a handler
 * of a fixed intent, checked against the device info's signatures, and posts a store-info request
 * to the default address only when the kit gives nothing. setResult sets the package directly.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.device.FormatUtils;
import com.huawei.updatesdk.device.ResourceUtils;
import com.huawei.updatesdk.framework.app.context.AppContext;
import com.huawei.updatesdk.info.BaseInfo;
import com.huawei.updatesdk.info.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class VerifiedStoreProvider extends StoreProvider {

    /**
     * Static, so a package found or set through one instance serves every instance, including the
     * uncached ones that StoreProviders hands out for empty names.
     */
    private static String storePackage;

    private String queryVerifiedStore(List<String> supportedActivities) {
        String tag = StringDecoder._se_v1("").intern();
        String url = null;
        try {
            Context context = AppContext.getInstance().getContext();
            ServiceVerifyKit.Builder builder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder._se_v1("").intern());
            builder.c(context).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // builder.d receives a name only when the list holds exactly one name and that package
            // is installed; an empty, null or longer list, or an uninstalled name, never calls it.
            if (!FormatUtils.isListEmpty(supportedActivities) && supportedActivities.size() < 2) {
                List<String> resList = new ArrayList<>();
                for (String activityName : supportedActivities) {
                    String checkCode = com.huawei.updatesdk.b.h.PackageUtils.getInstalledPackage(context, activityName);
                    if (!TextUtils.isEmpty(checkCode)) {
                        resList.add(checkCode);
                    }
                }
                if (!FormatUtils.isListEmpty(resList)) {
                    builder.d(resList);
                }
            }
            BaseInfo info = new DeviceInfo();
            // Registers each of the device info's signatures under its name.
            for (String key : info.getSignatures()) {
                builder.a(info.getName(), key);
            }
            url = builder.b();
            com.huawei.updatesdk.a.a.UpdateLog.info(tag, StringDecoder._se_v1("").intern() + url);
        } catch (Throwable throwable) {
            com.huawei.updatesdk.a.a.UpdateLog.warn(tag, StringDecoder._se_v1("").intern() + throwable.toString());
        }
        return url;
    }

    private void requestStorePackage() {
        // Sets the static address that every RequestBean then posts to, not just this request.
        com.huawei.updatesdk.a.b.c.c.RequestBean.setServerUrl(getDefaultUrl(AppContext.getInstance().getContext()));
        com.huawei.updatesdk.a.b.c.RequestTask task = new com.huawei.updatesdk.a.b.c.RequestTask(new com.huawei.updatesdk.service.appmgr.bean.StoreInfoRequest(null), null);
        // When the bean isn't successful nothing is stored, and storePackage stays empty.
        com.huawei.updatesdk.a.b.c.c.ResponseBean bean = task.requestWithRetries();
        if (bean.isSuccessful()) {
            com.huawei.updatesdk.service.appmgr.bean.StoreInfoResponse response = (com.huawei.updatesdk.service.appmgr.bean.StoreInfoResponse) bean;
            com.huawei.updatesdk.service.appmgr.bean.StoreInfo servicePatchResult = response.getResult();
            String tag = StringDecoder._se_v1("").intern();
            String logText;
            if (servicePatchResult != null) {
                // A result with no package name leaves storePackage null, so the next resolve
                // tries both lookups again.
                storePackage = response.getResult().getPackageName();
                logText = StringDecoder._se_v1("").intern() + storePackage;
            } else {
                logText = StringDecoder._se_v1("").intern() + response.toString();
            }
            com.huawei.updatesdk.a.a.UpdateLog.info(tag, logText);
        }
    }

    @Override
    public String getServiceName() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        return ResourceUtils.getResourceString(context, StringDecoder._se_v1("").intern());
    }

    @Override
    public void setResult(String packageName) {
        String logText = StringDecoder._se_v1("").intern() + packageName;
        com.huawei.updatesdk.a.a.UpdateLog.info(StringDecoder._se_v1("").intern(), logText);
        VerifiedStoreProvider.storePackage = packageName;
    }

    @Override
    public void resolve(List<String> list) {
        // A known package, whether from an earlier resolve or from setResult, skips both lookups
        // and ignores the list.
        if (!TextUtils.isEmpty(storePackage)) {
            return;
        }
        // Resolve once; fall back to the server request when the verify kit yields nothing.
        storePackage = queryVerifiedStore(list);
        if (TextUtils.isEmpty(storePackage)) {
            requestStorePackage();
        }
        String logText = StringDecoder._se_v1("").intern() + storePackage;
        com.huawei.updatesdk.a.a.UpdateLog.info(StringDecoder._se_v1("").intern(), logText);
    }

    @Override
    public String getResult() {
        return storePackage;
    }
}
