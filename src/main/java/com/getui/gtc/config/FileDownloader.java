/*
 * Downloads a configuration file to a given path unless a per-item attempt counter kept in
 * RegistryManager's store is in its blocked state. isBlocked is checked, and its updated record
 * written, before any request is made.
 */
package com.getui.gtc.config;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.RegistryManager;
import com.getui.gtc.entity.SdkConfig;

import java.io.File;

public final class FileDownloader {

    public static void download(SdkConfig.ConfigItem config, String savePathWithName)
            throws Exception {
        boolean blocked = isBlocked(config);
        if (blocked) {
            throw new RuntimeException(StringCodec._se_v1("").intern());
        }
        Request request = new Request.Builder()
                .url(config.url)
                .method(StringCodec._se_v1("").intern())
                .build();
        Response response = HttpClientHolder.httpClient.newCall(request).execute();
        // A response without a body is an error; otherwise the body is written to the given file.
        if (response.body() != null) {
            response.body().file(new File(savePathWithName));
        } else {
            throw new RuntimeException(StringCodec._se_v1("").intern());
        }
    }

    // blocks downloads for an hour once the retry count reaches 10
    private static boolean isBlocked(SdkConfig.ConfigItem config) {
        int retryCount = RegistryManager.getInstance().store
                .getStatus(config.id);
        long lastRetryTime = RegistryManager.getInstance().store
                .getLastTime(config.id);
        long currentTime = System.currentTimeMillis();
        boolean isRetryLimited = true;
        // The count grows on every allowed call, not only on failures: at 9 the call is allowed
        // and stores 10, and the next call stores -1 with the current time and is refused.
        if (retryCount >= 10) {
            retryCount = -1;
            lastRetryTime = currentTime;
        } else if (retryCount < 0) {
            // Once more than an hour has passed the count resets to 0, yet this call is still
            // refused and only the next one is allowed.
            if (currentTime - lastRetryTime > 60 * 60 * 1000L) {
                retryCount = 0;
                lastRetryTime = currentTime;
            }
        } else {
            if (currentTime - lastRetryTime > 60 * 60 * 1000L) {
                isRetryLimited = false;
                retryCount = 0;
                lastRetryTime = currentTime;
            } else {
                isRetryLimited = false;
                // The stored time is not refreshed here, so the hour is measured from the first
                // call of the run.
                retryCount++;
            }
        }
        RegistryManager.getInstance().store
                .putRecord(config.id, lastRetryTime, retryCount);
        return isRetryLimited;
    }
}
