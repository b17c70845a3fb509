/*
 * Decodes a downloaded server config, applies it, and then applies and registers the IDC list
 * given at construction. The constructor writes that list into the static idcConfig, which all
 * instances share, so a newer instance replaces the list an older one's onResponse will read. Both
 * failure paths stamp the current time through ConfigStore.setLastTime, while a successful apply
 * resets it to 0.
 */
package com.igexin.push.core.download;

import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.codec.Compressor;
import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.push.config.ConfigApplyTask;
import com.igexin.push.config.IdcApplyTask;
import com.igexin.push.config.OptionsLoaderWithContext;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.core.action3.ServerConfigAction;
import com.igexin.push.core.store.ConfigStore;
import com.igexin.push.http.Request2;

import org.json.JSONArray;

public final class IdcConfigLoader extends Request2 {

    public static final String EMPTY = "";

    public static JSONArray idcConfig = null;

    public IdcConfigLoader(String url, JSONArray idcConfig) {
        super(url);
        IdcConfigLoader.idcConfig = idcConfig;
    }

    private static void setIdcConfig(JSONArray idcConfig) {
        IdcConfigLoader.idcConfig = idcConfig;
    }


    @Override
    public final void onError(Exception e) {
        ConfigStore.getInstance().setLastTime(System.currentTimeMillis());
        PushLog.log(new StringBuilder(StringCodec._se_v1("").intern()).append(e.toString()).toString());
    }

    @Override
    public final void onResponse(byte[] content) {
        // Null content does nothing and leaves the stored last time unchanged.
        if (content != null) {
            try {
                // The body is Base64 text of compressed data: it is Base64-decoded, inflated, then
                // turned into a String with the default charset.
                byte[] base64Bytes = Base64.decode(content, Base64.DEFAULT);
                String config = new String(Compressor.inflate(base64Bytes));
                PushLog.log(StringCodec._se_v1("").intern().concat(config));

                ConfigManager instance = ConfigManager.getInstance();
                // The same config text goes both to a queued ConfigApplyTask and directly to
                // OptionsLoaderWithContext.load.
                TaskExecutor.getInstance().execute(new ConfigApplyTask(instance, config), true, false);
                OptionsLoaderWithContext.load(config, true);
                ConfigStore.getInstance().setLastTime(0);

                ConfigManager instance2 = ConfigManager.getInstance();
                // idcConfig must be non-null here; a null list throws NullPointerException, which
                // the catch below handles like any other failure.
                String configJson = idcConfig.toString();
                TaskExecutor.getInstance().execute(new IdcApplyTask(instance2, configJson), true, false);
                SDKUrlConfig.setIdcConfigUrl(ServerConfigAction.toStringArray(idcConfig));
            } catch (Exception e) {
                // On failure the current time is recorded, as in onError, before the exception
                // propagates.
                ConfigStore.getInstance().setLastTime(System.currentTimeMillis());
                throw e;
            }
        }
    }

    @Override
    public final int getType() {
        return 0;
    }
}
