/*
 * Supplies a fallback service URL read from a JSON file bundled in the app's assets;
 * GrsUrlProvider uses it when no country is set or a GRS lookup gives nothing. getDefaultUrl
 * parses the file, takes the services array of the first entry, and picks the URL of the service
 * whose name matches. It keeps that URL in cachedUrl so later calls skip the file. The cache key
 * is the configured service zone.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.huawei.updatesdk.log.LogUtil;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetGrsUrlProvider extends GrsUrlProvider {

    /**
     * Empty means not found yet. Only a non-empty value short-circuits getDefaultUrl, so a failed
     * or unmatched parse is retried on each call.
     */
    private String cachedUrl = "";

    private String readAssetFile(Context context, String asset) throws IOException {
        String TAG = StringCodec._se_v1("").intern();
        InputStream is = context.getAssets().open(asset);
        // The buffer is sized from available() and filled with one read call. The byte count from
        // that read is logged, and the bytes are decoded with a fixed charset name.
        int size = is.available();

        byte[] buffer = new byte[size];
        int total = is.read(buffer);
        String filter = StringCodec._se_v1("").intern();
        LogUtil.logInfo(
                TAG, filter + total);
        is.close();

        return new String(buffer, StringCodec._se_v1("").intern());
    }

    @Override
    public String getServiceName() {
        return StringCodec._se_v1("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        if (!TextUtils.isEmpty(cachedUrl)) {
            return cachedUrl;
        }

        try {
            // 获取assets目录下的文件
            String response = readAssetFile(context,
                    StringCodec._se_v1("").intern());
            // 后面需要根据GRS获取到的所在区域的串（key）去读取文件的值
            JSONArray services =
                    new JSONObject(response).getJSONArray(StringCodec._se_v1("").intern())
                            .getJSONObject(0)
                            .getJSONArray(StringCodec._se_v1("").intern());
            // Every entry is checked. If several share the matching name, the last one's URL is
            // kept.
            for (int i = 0; i < services.length(); i++) {
                JSONObject service = services.getJSONObject(i);
                String name = service.getString(StringCodec._se_v1("").intern());
                if (TextUtils.equals(StringCodec._se_v1("").intern(), name)) {
                    cachedUrl = service.getJSONObject(StringCodec._se_v1("").intern())
                            .getString(StringCodec._se_v1("").intern());
                }
            }
        } catch (Exception e) {
            // A missing asset, a missing key or an empty array all land here. The method then
            // returns whatever cachedUrl holds, which may be empty.
            LogUtil.logError(StringCodec._se_v1("").intern(),
                    StringCodec._se_v1("").intern());
        }

        return cachedUrl;
    }

    @Override
    public void onUrlsLoaded(List<String> urls) {

    }

    @Override
    public String getCacheKey() {
        return UpdateSettings.getInstance().getServiceZone();
    }

    @Override
    public boolean isForceRefresh() {
        // Overrides the base default of false. needsRefresh passes this value to
        // ExpireUtils.isExpire.
        return true;
    }
}
