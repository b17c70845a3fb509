/*
 * Appends one record per run to a text cache held in the shared CacheStore, and uploads the whole
 * cache with request type 301 once the upload interval has passed. Like AppInfoTask, run first
 * applies an on/off switch and an interval in seconds from CallbackRegistry.fetch. Before
 * appending, it clears the cache if the first record's date is more than seven days old or the
 * cache holds over 300 records. Each record joins the date, client id, app id and the local offset
 * from UTC in hours. After a send, the upload time is written under key 6 and the cache is
 * emptied.
 */
package com.getui.gtc.task;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.db.CacheStore;
import com.getui.gtc.db.RegistryManager;
import com.getui.gtc.dimsync.DimConfigSync;
import com.getui.gtc.config.ServerRequest;
import com.getui.gtc.log.LogUtil;
import com.getui.gtc.request.CallbackRegistry;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 上传缓存
 */
public final class CacheUploadTask implements ScheduledTask {
    private boolean enabled = true;
    /**
     * 10000 ms by default. Config gives seconds, so a config value of 60 becomes 60000.
     */
    private long intervalMillis = 10000;
    /**
     * Snapshot of the cache taken just before the upload check.
     */
    private String cachedData;

    @Override
    public final void run() {
        String intervalKey = StringCodec._se_v1("").intern();
        String enabledKey = StringCodec._se_v1("").intern();
        Map<String, String> configMap = CallbackRegistry.fetch(null);
        if (configMap != null && configMap.size() > 0) {
            // 读取配置中的开关
            try {
                if (configMap.containsKey(enabledKey)) {
                    enabled = Boolean.parseBoolean(configMap.get(enabledKey));
                }
            } catch (Exception e) {
                LogUtil.warn(e);
            }
            // 读取配置中的上传间隔（秒）
            try {
                if (configMap.containsKey(intervalKey)) {
                    long interval = Long.parseLong(configMap.get(intervalKey));
                    this.intervalMillis = interval * 1000;
                }
            } catch (Exception e) {
                LogUtil.warn(e);
            }
        }

        if (!enabled) {
            LogUtil.debug(StringCodec._se_v1("").intern());
            return;
        }

        String existingData = RegistryManager.getInstance().cacheStore.data; // 数据库缓存

        boolean isEmpty = TextUtils.isEmpty(existingData);
        String entrySeparator = StringCodec._se_v1("").intern();    // 条目分隔符
        String datePattern = StringCodec._se_v1("").intern();          // 时间显示格式

        if (!isEmpty) {
            try {
                String[] entries = existingData.split(entrySeparator);     // 多条记录通过分隔符进行区分

                // Records are appended at the end, so the first one is the oldest. Its date is the
                // text before the first field separator.
                String earliestEntryDate = entries[0];
                String[] dateFields = earliestEntryDate.split(StringCodec._se_v1("").intern());
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.CHINA);
                // parse throws on a malformed date. The exception is caught below, so the cache is
                // kept and the run goes on.
                Date parsedDate = sdf.parse(dateFields[0]);
                long parsedTime = parsedDate.getTime();    // 第一条记录中的时间
                long currentTime = System.currentTimeMillis();

                // 最早记录超过7天或记录超过300条时清空缓存
                if (currentTime - parsedTime > 604800000L || entries.length > 300) {
                    // The cache is cleared before this run's record is added, so it starts again
                    // holding only that record.
                    RegistryManager.getInstance().cacheStore.setData("");
                    LogUtil.debug(StringCodec._se_v1("").intern());
                }
            } catch (Exception e) {
                LogUtil.debug(StringCodec._se_v1("").intern() + e.toString());
            }
        }

        // 生成本次记录
        String date = TaskScheduler.sanitize(new SimpleDateFormat(datePattern, Locale.CHINA).format(new Date()));

        String fieldSeparator = StringCodec._se_v1("").intern(); // 字段分隔符
        String clientId = TaskScheduler.sanitize(DeviceIdManager.clientId); // 设备号
        String appId = TaskScheduler.sanitize(DeviceIdManager.appId);       // appid
        String zonePrefix = StringCodec._se_v1("").intern();

        DimConfigSync.InstanceHolder.getInstance();
        Calendar calendar = Calendar.getInstance();
        // 获取时区偏移量（单位是毫秒）
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // 转化为小时数
        double zoneOffsetHours = zoneOffset / (1000 * 60.0 * 60.0);
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(2);
        // Keeps at most two fraction digits, so 8.0 prints as "8". Separators follow the default
        // locale.
        String result = nf.format(zoneOffsetHours);
        String deltaHours = TaskScheduler.sanitize(result); // 时区差值，由当前时区的当地时间减去UTC
        String recordEntry = date + fieldSeparator + clientId + fieldSeparator + appId + zonePrefix + deltaHours;
        CacheStore cacheStore = RegistryManager.getInstance().cacheStore;
        if (!TextUtils.isEmpty(recordEntry)) {
            String mergedData = recordEntry;
            // 已有缓存时追加到其后
            if (!TextUtils.isEmpty(cacheStore.data)) {
                // Reads cacheStore.data again, so a clear made above is seen here.
                mergedData = cacheStore.data +
                        entrySeparator +
                        recordEntry;
            }
            // 添加记录
            if (cacheStore.save(7, mergedData)) {
                cacheStore.data = mergedData;
            }
        }
        this.cachedData = RegistryManager.getInstance().cacheStore.data;

        try {
            long currentTime = System.currentTimeMillis();
            long lastUploadTime = RegistryManager.getInstance().cacheStore.lastUploadTime;

            // 距上次上传不足间隔时跳过
            if (currentTime - lastUploadTime < this.intervalMillis) {
                return;
            }

            // 发送缓存数据到服务器
            ServerRequest.sendRequest(this.cachedData, 301);

            CacheStore cacheStoreInstance = RegistryManager.getInstance().cacheStore;
            if (cacheStoreInstance.saveLong(6, currentTime)) {
                cacheStoreInstance.lastUploadTime = currentTime;
            }
            // 上传后清空缓存
            RegistryManager.getInstance().cacheStore.setData("");
        } catch (Exception e) {
            LogUtil.errorText(StringCodec._se_v1("").intern() + e.toString());
        }

    }
}
