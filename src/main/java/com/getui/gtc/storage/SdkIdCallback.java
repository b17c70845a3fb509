/*
 * Receives an id result through the GtcIdCallback stub and passes it on. onSuccess sends up to two
 * broadcasts limited to the app's own package, each carrying the id under the same extra key. One
 * uses the package name as its action and the other uses the stored version string. It then asks
 * GtcManager to load a module built from the module index, app id, version and id. onFailure does
 * nothing with the failure.
 */
package com.getui.gtc.storage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.LogUtil;

public final class SdkIdCallback extends GtcIdCallback.Stub {

    private final String appId;
    private final Context context;
    private final String version;
    /**
     * All four fields are set once in the constructor and read only in onSuccess.
     */
    private final int moduleIndex;

    public SdkIdCallback(final Context context, final String LVersion, final int moduleIndex, final String appId) {
        this.context = context;
        this.version = LVersion;
        this.moduleIndex = moduleIndex;
        this.appId = appId;

    }

    @Override
    public final void onFailure(String onSend) {

    }

    @Override
    public final void onSuccess(final String str) {
        String cidKey = H1eac45a2._se_v1("").intern();
        // Broadcast the id inside the own package with the package name as action.
        try {
            if (TextUtils.isEmpty(str)) {
                LogUtil.debug(H1eac45a2._se_v1("").intern());
            } else {
                final Intent broadCast = new Intent();
                // setPackage keeps the broadcast inside this app, so only its own receivers for
                // this action get it.
                broadCast.setPackage(context.getPackageName());
                broadCast.setAction(context.getPackageName());
                broadCast.putExtra(cidKey, str);
                context.sendBroadcast(broadCast);
            }
        } catch (Exception ex) {
            // Each broadcast has its own try, so a failure sending the first still lets the second
            // broadcast and the module load run.
            LogUtil.errorToFile(ex);
        }

        // Broadcast the id inside the own package with the version as action.
        try {
            if (TextUtils.isEmpty(str)) {
                LogUtil.debug(H1eac45a2._se_v1("").intern());
            } else {
                final Intent broadCast = new Intent();
                broadCast.setPackage(context.getPackageName());
                // This intent matches the first one except for its action, which is the version
                // passed to the constructor.
                broadCast.setAction(version);
                broadCast.putExtra(cidKey, str);
                context.sendBroadcast(broadCast);
            }
        } catch (Exception ex) {
            LogUtil.errorToFile(ex);
        }

        // This runs even when the id is empty, which means no broadcast was sent and the empty or
        // null value goes into cid.
        GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
                .moduleName(H1eac45a2._se_v1("").intern() + moduleIndex)
                .appid(appId)
                .version(version)
                .cid(str)
                .build());
    }
}
