/*
 * Static entry points for reading and saving dynamic configuration and for registering listeners.
 * Each public method first calls GtcProvider.setContext with the caller's context when
 * CommonUtil.isMainProcess reports false. It then forwards to the DycManager or ConfigDispatcher
 * singleton. Only getConfig validates its argument, and it returns null instead of forwarding when
 * a required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.ConfigDispatcher;
import com.getui.gtc.dyc.DycManager;
import com.getui.gtc.dyc.log.DycLogger;

import java.util.Map;

/**
 * 客户端获取动态配置的入口类
 *
 */

public class ConfigHelper {
    /**
     * 获取所有APP的配置
     */
    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        // The context is set before the manager is reached; in the main process the existing
        // context is left as it is.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return DycManager.getInstance().getAllConfigs();
    }

    /**
     * 获取指定APP的配置
     *
     * @param sdkConfig 数据类，内部包含了查找配置需要的信息
     * @return 查找到的配置Map，信息无效时为null
     */
    public static Map<String, String> getConfig(Context context, SdkConfig sdkConfig) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // Validation runs after the context is set, so an invalid config still updates the context
        // but returns null without calling the manager.
        if (!isValid(sdkConfig)) {
            return null;
        }
        return DycManager.getInstance().getConfig(sdkConfig);
    }

    /**
     * 获取指定APP的配置
     *
     * @param appId APP的appid
     * @return 查找到的配置Map
     */
    public static Map<String, String> getAppConfig(Context context, String appId) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
        // appId is passed through without the checks getConfig applies.
        return DycManager.getInstance().getAppConfig(appId);
    }

    /**
     * 注册监听器
     *
     * @param listener 监听器实例
     */
    public static void registerListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

            ConfigDispatcher.getInstance().registerListener(listener);
    }

    /**
     * 保存配置信息
     *
     * @param map   当前需要保存的配置信息
     */
    public static void saveAppConfig(Context context, String appId, Map<String, String> map) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }
            // appId and map go to the manager unchecked; any merging or replacing is the manager's
            // doing.
            DycManager.getInstance().saveAppConfig(appId, map);
    }

    /**
     * 判断配置信息是否有效
     * @param sdkConfig 配置model
     * @return boolean
     */
    private static boolean isValid(SdkConfig sdkConfig) {
        // Checks all four fields instead of stopping at the first failure, so one error line is
        // logged per empty field, each ending with the token, which may itself be empty. Example:
        // with appId and token both empty, two lines are logged and false is returned. A null
        // sdkConfig throws at the first getter.
        boolean result = true;
        if (TextUtils.isEmpty(sdkConfig.getAppId())) {
            result = false;
            DycLogger.logError(H1eac45a2._se_v1("").intern() + sdkConfig.getToken());
        }
        if (TextUtils.isEmpty(sdkConfig.getAppKey())) {
            result = false;
            DycLogger.logError(H1eac45a2._se_v1("").intern() + sdkConfig.getToken());
        }
        if (TextUtils.isEmpty(sdkConfig.getAppSecret())) {
            result = false;
            DycLogger.logError(H1eac45a2._se_v1("").intern() + sdkConfig.getToken());
        }
        if (TextUtils.isEmpty(sdkConfig.getToken())) {
            result = false;
            DycLogger.logError(H1eac45a2._se_v1("").intern() + sdkConfig.getToken());
        }

        return result;
    }

    /**
     * 取消监听器
     *
     * @param listener 需要取消的监听器实例
     */
    public static void unregisterListener(Context context, ConfigListener listener) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        ConfigDispatcher.getInstance().unregisterListener(listener);
    }

}
