/*
 * Resolves the app id, the built-in server lists and a persistent client id at startup, then keeps
 * that id in step with a value returned by an async config fetch. init reads manifest meta-data
 * into the static fields and hands the split server lists to ServerManager. It then looks for a
 * client id in memory, the cache store and an encrypted file, and if none is found it takes a
 * cached hardware id or hashes a fresh token. Only in that last case does it call
 * requestIdFromServer, whose result replaces clientId, notifies the callbacks gathered by
 * registerCallback and saves the id to the cache store and the file, where later runs find it
 * first.
 */
package com.getui.gtc.constants;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringCodec;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.config.ConfigFetcher;
import com.getui.gtc.db.CacheStore;
import com.getui.gtc.db.RegistryManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.DatabaseCache;
import com.getui.gtc.storage.FileCache;
import com.getui.gtc.crypto.CipherUtils;
import com.getui.gtc.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class DeviceIdManager {

    /**
     * Defaults to the host package name and is set at class load, so GtcProvider must already hold
     * a context by then; init may replace it from meta-data.
     */
    public static String appId = GtcProvider.context().getPackageName();
    /**
     * Raw server list from meta-data; stays null when the key is absent, and init then uses a
     * default list instead.
     */
    public static String secondaryServers;

    public static String primaryServers;

    /**
     * Default value, replaced in init only by a non-empty meta-data entry.
     */
    public static String secondaryConfig = StringCodec._se_v1("").intern();

    public static String tertiaryServers;
    public static String tertiaryConfig = StringCodec._se_v1("").intern();
    /**
     * Id read back from the database, shared-preferences or file cache; used only when generatedId
     * is empty.
     */
    public static String hardwareId;
    /**
     * Either the hardware id held in the cache store or a newly hashed token; it takes precedence
     * over hardwareId.
     */
    public static String generatedId;
    /**
     * Callbacks waiting for the server's id: registerCallback adds to the list, and onResult
     * notifies and then clears it, so each callback hears of a change at most once.
     */
    private static final List<GtcIdCallback> callbacks = new ArrayList<>();
    /**
     * Written on the async fetch callback and read from other threads, hence volatile.
     */
    public static volatile String clientId;

    public static void init() {
        // The three keys name the entries of the server map built below, and the delimiter is used
        // to split each raw list.
        String secondaryKey = StringCodec._se_v1("").intern();
        String tertiaryKey = StringCodec._se_v1("").intern();
        String primaryKey = StringCodec._se_v1("").intern();
        String delimiter = StringCodec._se_v1("").intern();
        try {
            // Any failure here, including a missing package, is logged and leaves the field
            // defaults in place.
            ApplicationInfo ai = GtcProvider.context().getPackageManager()
                    .getApplicationInfo(GtcProvider.context().getPackageName(),
                            PackageManager.GET_META_DATA);

            // Each value only overrides its field when non-empty, so an empty meta-data entry
            // keeps the default.
            if (ai.metaData != null) {
                String primaryServers = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(primaryServers)) {
                    DeviceIdManager.primaryServers = primaryServers;
                }

                String secondaryServers = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(secondaryServers)) {
                    DeviceIdManager.secondaryServers = secondaryServers;
                }

                String tertiaryServers = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(tertiaryServers)) {
                    DeviceIdManager.tertiaryServers = tertiaryServers;
                }

                String secondaryConfig = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(secondaryConfig)) {
                    DeviceIdManager.secondaryConfig = secondaryConfig;
                }

                String tertiaryConfig = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(tertiaryConfig)) {
                    DeviceIdManager.tertiaryConfig = tertiaryConfig;
                }

                // 依次尝试多个meta-data键，取第一个非空值
                String appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                if (!TextUtils.isEmpty(appid)) {
                    DeviceIdManager.appId = appid;
                } else {
                    appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                    if (!TextUtils.isEmpty(appid)) {
                        DeviceIdManager.appId = appid;
                    } else {
                        appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                        if (!TextUtils.isEmpty(appid)) {
                            DeviceIdManager.appId = appid;
                        } else {
                            appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                            if (!TextUtils.isEmpty(appid)) {
                                DeviceIdManager.appId = appid;
                            } else {
                                appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                                if (!TextUtils.isEmpty(appid)) {
                                    DeviceIdManager.appId = appid;
                                } else {
                                    appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                                    if (!TextUtils.isEmpty(appid)) {
                                        DeviceIdManager.appId = appid;
                                    } else {
                                        appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                                        if (!TextUtils.isEmpty(appid)) {
                                            DeviceIdManager.appId = appid;
                                        } else {
                                            appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                                            if (!TextUtils.isEmpty(appid)) {
                                                DeviceIdManager.appId = appid;
                                            } else {
                                                appid = ai.metaData.getString(StringCodec._se_v1("").intern());
                                                if (!TextUtils.isEmpty(appid)) {
                                                    DeviceIdManager.appId = appid;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (Throwable e) {
            LogUtil.error(e);
        }

        // 服务器列表为空或解析失败时使用默认列表
        Map<String, List<String>> serverMap = new HashMap<>();
        // When the field is null, split throws NullPointerException; the catch substitutes the
        // default list and finally stores whichever array is set, so every key gets an entry. For
        // example, a value of "a", the delimiter, then "b" yields the list [a, b].
        String[] primaryList = new String[0];
        try {
            primaryList = primaryServers.split(delimiter);
        } catch (Throwable e) {
            primaryList = StringCodec._se_v1("").intern().split(delimiter);
        } finally {
            serverMap.put(primaryKey, Arrays.asList(primaryList));
        }
        String[] tertiaryList = new String[0];
        try {
            tertiaryList = tertiaryServers.split(delimiter);
        } catch (Throwable e) {
            tertiaryList = StringCodec._se_v1("").intern().split(delimiter);
        } finally {
            serverMap.put(tertiaryKey, Arrays.asList(tertiaryList));
        }
        String[] secondaryList = new String[0];
        try {
            secondaryList = secondaryServers.split(delimiter);
        } catch (Throwable e) {
            secondaryList = StringCodec._se_v1("").intern().split(delimiter);
        } finally {
            serverMap.put(secondaryKey, Arrays.asList(secondaryList));
        }
        ServerManager.addBuildInServerMap(serverMap);
        ServerManager.updateConfigServerMap();

        // Lookup order is memory, then the cache store, then the encrypted file; the first
        // non-empty value wins, and no server request is made when one is found.
        if (TextUtils.isEmpty(clientId)) {
            clientId = RegistryManager.getInstance().cacheStore.cachedClientId;
        }
        if (TextUtils.isEmpty(clientId)) {
            clientId = readIdFromFile();
        }
        if (TextUtils.isEmpty(clientId)) {
            // From here on, generatedId from the cache store beats hardwareId, and both beat a
            // freshly generated token.
            if (TextUtils.isEmpty(generatedId)) {
                generatedId = RegistryManager.getInstance().cacheStore.cachedHardwareId;
            }
            String id;
            if (TextUtils.isEmpty(generatedId)) {
                // 读取已缓存的hardwareId
                if (TextUtils.isEmpty(hardwareId)) {
                    // Three hardware id stores are tried in turn: the database, shared
                    // preferences, then the file cache.
                    Context context = GtcProvider.context();
                    hardwareId = DatabaseCache.queryCachedValue(context);
                    if (TextUtils.isEmpty(hardwareId)) {
                        hardwareId = context.getSharedPreferences(StringCodec._se_v1("").intern(), Context.MODE_PRIVATE).getString(StringCodec._se_v1("").intern(), null);
                    }
                    if (TextUtils.isEmpty(hardwareId)) {
                        hardwareId = FileCache.readCachedString(context);
                    }
                }
                if (!TextUtils.isEmpty(hardwareId)) {
                    id = hardwareId;
                } else {
                    // 由随机UUID、时间戳和包名生成
                    StringBuilder deviceToken = new StringBuilder();
                    // The token is a prefix, then the hash of a random UUID, the current time and
                    // the package name, then the hex code of the hash's last character. For
                    // example, a last character 'a' (0x61) appends "61"; codes below 0x10 get an
                    // extra prefix first.
                    deviceToken.append(StringCodec._se_v1("").intern());
                    long l = System.currentTimeMillis();
                    String pkgName = GtcProvider.context().getPackageName();
                    String rdm = UUID.randomUUID().toString();
                    String delim = StringCodec._se_v1("").intern();
                    String hex16 = CipherUtils.md5Hex(rdm + delim + l + delim + pkgName);
                    char end = hex16.charAt(hex16.length() - 1);
                    deviceToken.append(hex16);
                    if (end >= 0x10) {
                        deviceToken.append(Integer.toHexString(end));
                    } else {
                        deviceToken.append(StringCodec._se_v1("").intern()).append(Integer.toHexString(end));
                    }
                    generatedId = deviceToken.toString();

                    // 缓存到内存和数据库
                    CacheStore cacheStore = RegistryManager.getInstance().cacheStore;
                    String hw = generatedId;
                    // Slot 9 stores the generated id; the in-memory copy is updated only if the
                    // save succeeds.
                    if (cacheStore.save(9, hw)) {
                        cacheStore.cachedHardwareId = hw;
                    }
                    id = generatedId;
                }
            } else {
                id = generatedId;
            }
            // clientId is set before the request, so readers have a local id while the fetch runs.
            clientId = id;
            requestIdFromServer(id);
        }
        String idLog = new StringBuilder(StringCodec._se_v1("").intern())
                .append(clientId)
                .toString();
        Log.d(StringCodec._se_v1("").intern(), idLog);
    }

    /**
     * Calls back at once with the current clientId, which is null before init resolves one, then
     * keeps the callback so it hears of a later server change. A null callback is ignored; if
     * onSuccess throws RemoteException, the exception propagates and the callback is not added.
     */
    public static void registerCallback(GtcIdCallback callback) throws RemoteException {
        if (callback == null) {
            return;
        }
        callback.onSuccess(clientId);
        callbacks.add(callback);
    }

    /**
     * Encrypts the id's bytes with CipherUtils and writes them to the file at getIdFilePath,
     * creating the file if needed; write errors are logged to file, not thrown.
     */
    public static void saveIdToFile(String id) {
        ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();

        ReentrantReadWriteLock.WriteLock writeLock = readWriteLock.writeLock();
        FileOutputStream outputStream = null;
        try {
            if (writeLock.tryLock()) {
                File file = new File(getIdFilePath());
                if (file.exists() || file.createNewFile()) {
                    // Opened without append, so the stream truncates the file and it holds only
                    // the latest id.
                    outputStream = new FileOutputStream(getIdFilePath());
                    outputStream.write(CipherUtils.encryptBytes(id.getBytes(StringCodec._se_v1("").intern())));
                }
            }
        } catch (Throwable e) {
            LogUtil.errorToFile(e);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    LogUtil.errorToFile(e);
                }
            }

            writeLock.unlock();
        }
    }

	/**
	 * Returns the live list rather than a copy, so clear() through it empties the registry itself.
	 */
	public static List getCallbacks() {
		return callbacks;
	}

	/**
     * 将clientId交给ConfigFetcher，结果会通知回调并保存
     *
     * @param clientId clientId
     */
    private static void requestIdFromServer(final String clientId) {
        // The local id is sent; onResult runs later on the fetcher's callback and does all
        // persistence of the resulting id.
        ConfigFetcher.fetchConfigAsync(clientId, new ConfigFetcher.Callback() {
            @Override
            public void onResult(String yunCoClientId) {
                // The returned value always replaces clientId, even when it equals the local id.
                DeviceIdManager.clientId = yunCoClientId;
                // id有变化时通知已注册的回调
                if (!TextUtils.equals(clientId, yunCoClientId)) {
                    try {
                        Log.d(StringCodec._se_v1("").intern(),
                                new StringBuilder(StringCodec._se_v1("").intern())
                                .append(DeviceIdManager.clientId)
                                .toString());
                        // The catch sits outside the loop, so one callback that throws skips the
                        // rest of the list.
                        for (GtcIdCallback callback : (List<GtcIdCallback>) DeviceIdManager.getCallbacks()) {
                            callback.onSuccess(DeviceIdManager.clientId);
                        }
                    } catch (Throwable e) {
                        LogUtil.warn(e);
                    }
                }
                // Cleared whether or not the id changed, so callbacks registered before the result
                // are never notified again.
                DeviceIdManager.getCallbacks().clear();

                CacheStore cacheStore = RegistryManager.getInstance().cacheStore;
                String cid = DeviceIdManager.clientId;
                // Slot 4 holds the client id that init reads back as cachedClientId on later runs;
                // the memory copy is updated only if the save succeeds.
                if (cacheStore.save(4, cid)) {
                    cacheStore.cachedClientId = cid;
                }

                // The file copy lets init recover the id through readIdFromFile when the cache
                // store has none.
                saveIdToFile(DeviceIdManager.clientId);
            }
        });
    }

    /**
     * 从文件读取id
     *
     * @return 文件中的id，读取失败时为null
     */
    private static String readIdFromFile() {
        // Returns null when the file is missing or when reading or decrypting fails, so init falls
        // through to the hardware id path.
        String id = null;
        File file = new File(getIdFilePath());
        if (file.exists()) {
            // Reads in 1 KB chunks into a growing buffer, so a file of any length is read whole
            // before decrypting.
            byte[] buffer = new byte[1024];
            FileInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                inputStream = new FileInputStream(getIdFilePath());
                outputStream = new ByteArrayOutputStream();
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                byte[] byteArray = outputStream.toByteArray();
                byte[] idArr = CipherUtils.decryptBytes(byteArray);
                id = new String(idArr, StringCodec._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.errorToFile(e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    LogUtil.errorToFile(e);
                }
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                    LogUtil.errorToFile(e);
                }
            }
        }
        return id;
    }

    /**
     * id文件地址
     */
    private static String getIdFilePath() {
        // Returns null when there is no context. Otherwise the directory under the external
        // storage path is created on demand, and the file name includes the package name, so each
        // host app has its own id file.
        Context context = GtcProvider.context();
        String filePath = null;
        if (context != null) {
            File dir = new File(GtcProvider.getSdcardPath() + StringCodec._se_v1("").intern());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            filePath = dir.getAbsolutePath() + File.separator + context.getPackageName() + StringCodec._se_v1("").intern();
        }
        return filePath;
    }
}
