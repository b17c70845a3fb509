/*
 * Process-wide mutable state read and written directly by the rest of the SDK. Startup writes the
 * context and package fields, session and login handling write the identity fields, and
 * PushTaskHandler reads screenState and taskMap. Only the fields marked volatile, the
 * AtomicBoolean and the concurrent maps have defined cross-thread visibility. All other fields
 * rely on whatever ordering their callers provide.
 */
package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.util.HashUtil;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * SDK 的全局状态
 */
public final class PushGlobals {
    /**
     * Set by PushCore.start to the application context, and null before that.
     */
    public static Context appContext;
    /**
     * Sent in the login and alias packets. SessionAction fills it from the server only when it is
     * still empty, so an existing value is never replaced there.
     */
    public static String clientId;
    public static String sessionId;

    /**
     * 地址列表与其配置的保存位置（由 ConfigStore 写入）
     */
    public static String primaryToken;
    public static String secondaryToken;
    public static String primaryAuthToken;
    public static String secondaryAuthToken;

    public static volatile boolean debugLogEnabled;
    public static long debugLogExpireTime;

    /**
     * 网络可用、SDK 运行、推送开启
     */
    public static volatile boolean networkAvailable;
    /**
     * PushCore.start sets this to true.
     */
    public static volatile boolean sdkOn;
    public static volatile boolean pushOn = true;
    public static volatile boolean pushBlocked;

    /**
     * 长连接已建立、已登录
     */
    public static volatile boolean connected;
    /**
     * LoginReplyAction sets this to true when a login reply reports result 1.
     */
    public static volatile boolean loggedIn;

    public static volatile boolean heartbeatEnabled;
    /**
     * 心跳定时器的下次间隔与重连的退避间隔，单位毫秒
     */
    public static long heartbeatInterval;
    public static long retryDelayMs;
    public static long startTimerTime;
    public static int rapidTickCount;

    /**
     * 应用与设备的标识
     */
    public static String appId;
    public static String appKey;
    public static String appSecret;
    public static String appPackageName;
    public static String packageName;
    public static String channel;
    public static String alternateAppId;
    public static String androidId;
    public static String deviceId;
    public static String storedDeviceId;
    public static String deviceBrand;
    public static String deviceModel;
    public static String deviceExtra;
    public static String imei;
    public static String networkType;
    public static String sdkId;
    public static String userAgentExtra;
    public static String clientData;
    public static String clientExtra;
    public static String clientTag;
    public static String installId;

    /**
     * 服务器分配的推送标识，注册标识由它算出
     */
    public static long pushId;
    /**
     * updatePushId derives this value, but SessionAction can also assign the server's value
     * directly, so it is not always the hash of pushId.
     */
    public static String registrationId;
    public static String lastRegistrationId;
    public static long loginTime;
    /**
     * Cleared whenever a session packet brings a pushId different from the stored one.
     */
    public static volatile boolean sessionSynced;
    /**
     * Reset to 0 when the pushId changes.
     */
    public static int retryCount;

    /**
     * 本地数据的密钥：数据库内容用 encryptionKey，文件用 fileKey 与 cryptoKey
     */
    public static String encryptionKey;
    public static String keyEncryptionKey;
    public static byte[] fileKey;
    public static String cryptoKey;
    public static byte[] xorKey;

    /**
     * 保存在数据库里的配置
     */
    public static String secureToken;
    public static String remoteKey;
    public static String savedLabel;
    public static String savedTag;
    public static String extraInfo;
    public static String extraData;
    public static String extraTag;
    public static String primaryAddress;
    public static String secondaryAddress;
    public static int optionValue;
    public static int maxCount;
    public static long syncVersion;
    public static long lastActiveTime;
    public static long lastCheckTime;
    public static long lastReportTime;
    public static long lastTimestamp;
    public static long lastTime;
    public static long deviceReportTime;

    /**
     * 别名请求的每日计数
     */
    public static String requestDate;
    public static int requestCount;
    public static long lastRequestTime;

    public static String location;
    public static long lastIdcConfigTime;
    public static long delayInterval;
    public static long lastHeartbeatTime;
    public static long lastRefreshTime;
    public static long startTime;
    public static String launchParam;
    public static String logPrefix;
    public static String serviceFilePath;
    public static String filePath;
    public static String dataFilePath;
    public static String imageDir;
    public static String pendingData;
    public static String expectedValue;
    public static String ackValue;
    public static String brandRuleConfig;
    public static String listedPackages;
    public static String blockedKeywords;

    public static volatile boolean autoReconnect = true;
    public static volatile boolean sdkStopped;
    public static volatile boolean notifiedOnline;
    /**
     * Set by PushCore.initConnection before the connection manager starts.
     */
    public static volatile boolean connectionStarted;
    public static volatile boolean startTimerAdded;
    public static volatile boolean heartbeatTimerAdded;
    public static final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * 屏幕亮为 1，灭为 0
     */
    public static volatile int screenState = 1;
    public static volatile int wifiState;

    public static int feedbackCount;
    /**
     * These maps are ConcurrentHashMap, so a null key or value throws NullPointerException.
     */
    public static final Map<String, Long> feedbackRecords = new ConcurrentHashMap<String, Long>();
    public static final Map<String, Integer> notificationIds = new ConcurrentHashMap<String, Integer>();
    /**
     * Holds parsed messages keyed by PushDispatcher.joinParts(taskId, messageId).
     * PushTaskHandler.isAllowed finds actions only through this map.
     */
    public static final Map<String, PushTaskBean> taskMap = new ConcurrentHashMap<String, PushTaskBean>();

    private PushGlobals() {
    }

    /**
     * 推送标识变了，注册标识随之改变
     */
    public static void updatePushId(long id) {
        pushId = id;
        // A zero id clears registrationId to null. Any other id is hashed as its decimal text, so
        // 12345 becomes HashUtil.hash("12345").
        registrationId = id == 0L ? null : HashUtil.hash(String.valueOf(id));
    }
}
