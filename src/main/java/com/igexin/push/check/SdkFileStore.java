/*
 * Stores and reads the push SDK's small on-disk records: a list of timestamps appended in the
 * app's files directory, a config record at PushGlobals.filePath encrypted with AesCipher and
 * PushGlobals.cryptoKey, a plain data file at PushGlobals.dataFilePath, and encrypted records that
 * other installed packages keep in a shared directory. Every reader goes through readBytes, and
 * most writers go through writeBytes. Appends to the timestamp file and reads of it are serialized
 * on the static LOCK, so saveAsync's background writes cannot interleave with loadRecords.
 * Encrypted records are split on a decoded separator, and each reader takes the field it needs by
 * index. Most failures are swallowed and come back as null, an empty string or zero.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.util.IOUtils;
import com.igexin.base.util.crypto.AesCipher;
import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.util.HashUtil;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.core.SessionHelper;
import com.igexin.push.core.storage.FilePropertyStore;
import com.igexin.push.task.PushTask;
import com.igexin.sdk.main.SdkInitSwitch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All members are static; shared state lives in PushGlobals and in the files themselves.
 */
public final class SdkFileStore {
    private static final String EMPTY = "";
    private static final String BLANK = "";
    /**
     * Guards only the timestamp file, in writeFilesDirFile and in the read inside loadRecords.
     */
    private static final Object LOCK = new Object();
    private static String cachedValue = "";

    /**
     * A null context or value is ignored without a write. An empty value replaces the file's
     * content; any other value is appended with a decoded terminator, which loadRecords later
     * strips and splits on.
     */
    private static void writeFilesDirFile(Context context, String value) {
        if (context != null && value != null) {
            // This path must match the one built in loadRecords, since both work on the same file.
            String path = context.getFilesDir().getPath() + StringCodec.decode("").intern();
            synchronized (LOCK) {
                // an empty value truncates the file, anything else is appended as a new entry
                if (value.length() == 0) {
                    writeBytes(value.getBytes(), path, false);
                } else {
                    writeBytes((value + StringCodec.decode("").intern()).getBytes(), path, true);
                }
            }
        }
    }

    private static String readValueForPackage(String packageKey) {
        return readFieldFromFile(packageKey);
    }

    /**
     * Returns null when the file is missing and the empty string when decryption fails or fewer
     * than three parts come back. Otherwise it returns the part at index 1, so a record split into
     * [x, y, z] yields y. A decoded sentinel value in that slot is turned into null.
     */
    private static String readFieldFromFile(String packageKey) {
        String result = EMPTY;
        try {
            byte[] bytes = readBytes(packageKey);
            if (bytes == null) {
                PushLog.logMessage(StringCodec.decode("").intern());
                return null;
            }
            // At least three parts are required even though only index 1 is read.
            String[] parts = new String(AesCipher.decrypt(bytes, PushGlobals.cryptoKey)).split(StringCodec.decode("").intern());
            if (parts.length > 2) {
                result = parts[1];
                if (result != null && result.equals(StringCodec.decode("").intern())) {
                    result = null;
                }
            }
        } catch (Exception e1) {}
        PushLog.logMessage(StringCodec.decode("").intern().concat(String.valueOf(result)));
        return result;
    }

    /**
     * With append false the file's previous content is replaced. Write errors are not reported, so
     * callers cannot tell whether the data reached the disk.
     */
    public static void writeBytes(byte[] data, String filePath, boolean append) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(new File(filePath), append);
            fileOutputStream.write(data);
        } catch (Exception e2) {
            // write failures are ignored
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e1) {}
            }
        }
    }

    /**
     * Builds one line of the current date, deviceId, clientId, a decoded constant and the given
     * field, all joined with the same decoded separator.
     */
    private static String buildRecord(String field) {
        Locale locale = Locale.getDefault();
        String pattern = StringCodec.decode("").intern();
        String date = new SimpleDateFormat(pattern, locale).format(new Date());
        String separator = StringCodec.decode("").intern();
        return date + separator + PushGlobals.deviceId + separator + PushGlobals.clientId + separator
                + StringCodec.decode("").intern() + separator + field;
    }

    /**
     * getPackageInfo throws when the package is absent, and any exception counts as not installed.
     * PushGlobals.appContext must be set before this is called.
     */
    private static boolean isPackageInstalled(String packageName) {
        try {
            PushGlobals.appContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Works only when PushConfig.logEnabled is set. For example, with lastRefreshTime at 4500 a
     * call at 5000 is only 500 ms later and is dropped, while a call at 5600 proceeds and sets
     * lastRefreshTime to 5600. The time is captured before scheduling, so the stored entry is the
     * call time, not the write time.
     */
    public static void saveAsync(Context context) {
        if (PushConfig.logEnabled) {
            final long now = System.currentTimeMillis();
            // at most one save per second
            if (now - PushGlobals.lastRefreshTime < 1000L) {
                PushLog.log(StringCodec.decode("").intern(), new Object[0]);
                return;
            }
            // The throttle is updated before the write runs, so a write that fails still blocks
            // saves for the next second.
            PushGlobals.lastRefreshTime = now;
            // Uses the shared TaskExecutor while the SDK is running and a plain one-off thread
            // otherwise.
            if (PushGlobals.isRunning.get()) {
                TaskExecutor.getInstance().execute(new PushTask() {
                    @Override
                    public final void runTask() {
                        SdkFileStore.saveToFilesDir(context, String.valueOf(now));
                    }
                }, false, true);
            } else {
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        SdkFileStore.saveToFilesDir(context, String.valueOf(now));
                    }
                }).start();
            }
            return;
        }
        PushLog.log(StringCodec.decode("").intern(), new Object[0]);
    }

    public static void clearSavedData() {
        // An empty value makes writeFilesDirFile truncate the timestamp file instead of appending
        // to it.
        writeFilesDirFile(PushGlobals.appContext, EMPTY);
    }

    public static String getExternalDataDir(Context context) {
        // Appends a decoded suffix to the app-specific external files directory of a decoded type.
        return context.getExternalFilesDir(StringCodec.decode("").intern()) + StringCodec.decode("").intern();
    }

    /**
     * Returns null when rootPath does not exist or when anything throws. Otherwise it returns a
     * list, which may be empty, with one JSONObject per valid record belonging to another
     * installed package.
     */
    public static List<JSONObject> loadPackageInfos(String rootPath) {
        List<JSONObject> result = new ArrayList<>();
        try {
            File sdkDir = new File(rootPath);
            if (!sdkDir.exists()) {
                return null;
            }
            File[] files = sdkDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    // A file is kept only if a decoded marker occurs after its first character and
                    // its name is none of four decoded reserved names.
                    if (file != null && file.isFile()
                            && file.getName().indexOf(StringCodec.decode("").intern()) > 0
                            && !file.getName().equals(StringCodec.decode("").intern())
                            && !file.getName().equals(StringCodec.decode("").intern())
                            && !file.getName().equals(StringCodec.decode("").intern())
                            && !file.getName().equals(StringCodec.decode("").intern())) {
                        file.getName();
                        // the file name is the package name followed by a three-character suffix
                        String name = file.getName().substring(0, file.getName().length() - 3);
                        // Skipping this app's own package leaves only records written for other
                        // apps that are still installed.
                        if (isPackageInstalled(name) && !PushGlobals.appContext.getPackageName().equals(name)) {
                            byte[] buffer = new byte[1024];
                            byte[] bytes = null;
                            FileInputStream fileInputStream = null;
                            ByteArrayOutputStream outputStream = null;
                            try {
                                fileInputStream = new FileInputStream(file);
                                outputStream = new ByteArrayOutputStream();
                                while (true) {
                                    int len = fileInputStream.read(buffer);
                                    if (len == -1) {
                                        break;
                                    }
                                    outputStream.write(buffer, 0, len);
                                }
                                bytes = outputStream.toByteArray();
                            } catch (Exception e) {
                                PushLog.logMessage(StringCodec.decode("").intern() + name + StringCodec.decode("").intern() + e.toString());
                            } finally {
                                if (fileInputStream != null) {
                                    // A failing close throws out of this finally block into the
                                    // outer catch, which turns the whole scan into null and drops
                                    // entries already collected.
                                    fileInputStream.close();
                                }
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            }
                            if (bytes == null) {
                                PushLog.logMessage(StringCodec.decode("").intern() + name + StringCodec.decode("").intern());
                            } else {
                                // If decryption throws, the outer catch also turns the whole
                                // result into null. Records with fewer than three parts are
                                // skipped without a log message.
                                String[] vals = new String(AesCipher.decrypt(bytes, PushGlobals.cryptoKey)).split(StringCodec.decode("").intern());
                                if (vals.length > 2) {
                                    try {
                                        JSONObject pkgInfo = new JSONObject();
                                        // The values at index 2 and index 1 are stored under two
                                        // decoded keys.
                                        pkgInfo.put(StringCodec.decode("").intern(), vals[2]);
                                        pkgInfo.put(StringCodec.decode("").intern(), vals[1]);
                                        result.add(pkgInfo);
                                    } catch (Exception e) {}
                                }
                            }
                        }
                    }
                }
            }
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    public static void saveToFilesDir(Context context, String value) {
        writeFilesDirFile(context, value);
    }

    /**
     * Reads under LOCK so that an entry appended at the same moment cannot be seen half written.
     * Returns null when the file is missing or empty, or when it has just been cleared. Otherwise
     * it returns one line per stored timestamp, joined by a decoded separator.
     */
    public static String loadRecords() {
        String path = PushGlobals.appContext.getFilesDir().getPath() + StringCodec.decode("").intern();
        try {
            byte[] data;
            synchronized (LOCK) {
                data = readBytes(path);
            }
            if (data == null) {
                return null;
            }
            String content = new String(data);
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // Only one trailing character is removed, the terminator left by the last append.
            if (content.endsWith(StringCodec.decode("").intern())) {
                content = content.substring(0, content.length() - 1);
            }
            // For example, 301 entries whose first is eight days old are discarded, while 301
            // entries starting six days back are formatted. Three hundred entries are never
            // cleared here, however old they are.
            String[] timestamps = content.split(StringCodec.decode("").intern());
            // discard the stored entries once more than 300 have piled up and the oldest is over a week old
            if (timestamps.length > 300 && System.currentTimeMillis() - Long.parseLong(timestamps[0]) > 604800000L) {
                clearSavedData();
                return null;
            }
            StringBuilder linesBuilder = new StringBuilder();
            for (String timestamp : timestamps) {
                // A non-numeric entry makes parseLong throw, and the catch below then clears the
                // whole file.
                Date date = new Date(Long.parseLong(timestamp));
                String formatted = new SimpleDateFormat(StringCodec.decode("").intern(), Locale.getDefault()).format(date);
                // Each line starts with the current date, not the stored time. The stored time,
                // formatted with a second decoded pattern, goes at the end of the line.
                linesBuilder.append(new SimpleDateFormat(StringCodec.decode("").intern(), Locale.getDefault()).format(new Date())
                        + StringCodec.decode("").intern() + PushGlobals.deviceId
                        + StringCodec.decode("").intern() + PushGlobals.clientId + StringCodec.decode("").intern()
                        + StringCodec.decode("").intern() + StringCodec.decode("").intern() + formatted);
                linesBuilder.append(StringCodec.decode("").intern());
            }
            if (linesBuilder.length() > 0) {
                // Drops the character appended after the final line.
                linesBuilder.deleteCharAt(linesBuilder.length() - 1);
            }
            return linesBuilder.toString();
        } catch (Throwable th) {
            PushLog.logMessage(StringCodec.decode("").intern() + th.toString());
            clearSavedData();
            return null;
        }
    }

    /**
     * The results of createNewFile and delete are ignored, so a delete that does not happen still
     * returns true.
     */
    public static boolean deleteMarkerFile() {
        // true unless creating or deleting the file throws
        try {
            File markerFile = new File(StringCodec.decode("").intern());
            if (!markerFile.exists()) {
                markerFile.createNewFile();
            }
            markerFile.delete();
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Replaces the whole record at PushGlobals.filePath. The fields are a decoded prefix plus
     * appId and startTime with no separator between them, then clientId, deviceId and the session
     * token, each preceded by the decoded separator. After splitting, index 2 is deviceId and
     * index 3 is the token, the slots that readConfigValue and readSessionToken read.
     */
    public static void saveConfig() {
        String tmpData = StringCodec.decode("").intern();
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(PushGlobals.filePath);
            // If the file cannot be created, nothing is written and the old state stays as it is.
            if (!file.exists() && !file.createNewFile()) {
                PushLog.logMessage(StringCodec.decode("").intern() + file.toString() + StringCodec.decode("").intern());
                return;
            }
            fileOutputStream = new FileOutputStream(PushGlobals.filePath);
            String prefix = StringCodec.decode("").intern() + PushGlobals.appId;
            long startTime = PushGlobals.startTime;
            String clientId = PushGlobals.clientId;
            String deviceId = PushGlobals.deviceId;
            // Runs before getSessionToken, whose result goes into the record.
            SessionHelper.Loader.load();
            String data = prefix + startTime + tmpData + clientId + tmpData + deviceId + tmpData
                    + SessionHelper.getSessionToken(PushGlobals.appContext);
            fileOutputStream.write(AesCipher.encrypt(data.getBytes(), PushGlobals.cryptoKey));
        } catch (Exception e) {
            PushLog.logMessage(StringCodec.decode("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {}
            }
        }
    }

    /**
     * Each byte of deviceId, in the platform charset, is XORed with the byte at the same position
     * in PushGlobals.xorKey. The key must therefore be at least as long as those bytes, or the
     * loop throws. Flag 0 is Base64.DEFAULT.
     */
    public static void storeXorEncodedId() {
        byte[] data = PushGlobals.deviceId.getBytes();
        byte[] buf = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            buf[i] = (byte) (data[i] ^ PushGlobals.xorKey[i]);
        }
        FilePropertyStore store = FilePropertyStore.getInstance();
        String encoded = Base64.encodeToString(buf, 0);
        store.putString(StringCodec.decode("").intern(), encoded);
    }

    /**
     * Reads the whole file in 1024-byte chunks. Returns null when the file is missing or a read
     * fails, and both streams are closed either way.
     */
    public static byte[] readBytes(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            PushLog.logMessage(StringCodec.decode("").intern() + filePath + StringCodec.decode("").intern());
            return null;
        }
        int len;
        byte[] data = new byte[1024];
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream outputStream = null;
        byte[] bytes = null;
        try {
            fileInputStream = new FileInputStream(filePath);
            outputStream = new ByteArrayOutputStream();
            while (true) {
                len = fileInputStream.read(data);
                if (len == -1) {
                    break;
                }
                outputStream.write(data, 0, len);
            }
            bytes = outputStream.toByteArray();
        } catch (Exception e) {
            PushLog.logMessage(StringCodec.decode("").intern() + e.toString());
        } finally {
            IOUtils.close(fileInputStream);
            IOUtils.close(outputStream);
        }
        return bytes;
    }

    /**
     * Returns true only when the stored boolean flag is false and the SdkInitSwitch is off.
     */
    public static boolean isSdkDisabled(Context context) {
        return !FilePropertyStore.getInstance().getBoolean(StringCodec.decode("").intern(), new boolean[0])
                && !new SdkInitSwitch(context).isSwitchOn();
    }

    /**
     * Does nothing when pendingData is null. Otherwise it replaces the file's content with
     * pendingData encoded in a decoded charset. An unsupported charset or a failed write is only
     * logged.
     */
    public static void writeDataFile() {
        String str = StringCodec.decode("").intern();
        if (PushGlobals.pendingData == null) {
            return;
        }
        PushLog.logMessage(StringCodec.decode("").intern() + PushGlobals.dataFilePath);
        FileOutputStream fileOutputStream = null;
        ReentrantReadWriteLock.WriteLock writeLock = new ReentrantReadWriteLock().writeLock();
        try {
            if (writeLock.tryLock()) {
                File file = new File(PushGlobals.dataFilePath);
                if (!file.exists() && !file.createNewFile()) {
                    PushLog.logMessage(StringCodec.decode("").intern() + file.toString() + StringCodec.decode("").intern());
                    return;
                }
                fileOutputStream = new FileOutputStream(PushGlobals.dataFilePath);
                byte[] bufferBytes = PushGlobals.pendingData.getBytes(str);
                new String(bufferBytes, str);
                fileOutputStream.write(bufferBytes);
            }
        } catch (Exception e) {
            PushLog.logMessage(StringCodec.decode("").intern() + e.toString());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e2) {}
            }
            writeLock.unlock();
        }
    }

    /**
     * Decodes the data file with a decoded charset name. Returns null when the file is missing or
     * decoding throws.
     */
    public static String readCacheFile() {
        String logPrefix = StringCodec.decode("").intern();
        String content = null;
        try {
            PushLog.logMessage(logPrefix + PushGlobals.dataFilePath);
            byte[] bytes = readBytes(PushGlobals.dataFilePath);
            if (bytes == null) {
                PushLog.logMessage(StringCodec.decode("").intern());
                return null;
            }
            content = new String(bytes, StringCodec.decode("").intern());
            PushLog.logMessage(StringCodec.decode("").intern().concat(content));
        } catch (Exception e) {
            PushLog.logMessage(logPrefix + e.toString());
        }
        return content;
    }

    /**
     * Decrypts a file whose path wraps encDir in a decoded prefix and suffix, trying candidate
     * keys in list order until the plaintext matches a decoded regex. Returns field 3, the same
     * slot as the session token in saveConfig, or null when no key matches, fewer than four fields
     * exist or the field holds a decoded sentinel.
     */
    public static String readSessionToken(String encDir) {
        String str = null;
        try {
            byte[] data = readBytes(StringCodec.decode("").intern() + encDir + StringCodec.decode("").intern());
            if (data == null) {
                return null;
            }
            List<String> keys = new ArrayList<>();
            String infoKey = HashUtil.hash(StringCodec.decode("").intern());
            String nullKey = HashUtil.hash(EMPTY);
            // The key derived from alternateAppId is tried first only when the current key equals
            // one of two fallback hashes and an alternate app id is set.
            if (infoKey != null && (infoKey.equals(PushGlobals.cryptoKey) || PushGlobals.cryptoKey.equals(nullKey)) && !TextUtils.isEmpty(PushGlobals.alternateAppId)) {
                keys.add(HashUtil.hash(PushGlobals.alternateAppId));
            }
            keys.add(PushGlobals.cryptoKey);
            keys.add(nullKey);
            keys.add(HashUtil.hash(StringCodec.decode("").intern()));
            keys.add(infoKey);
            String device = DeviceUtils.getDeviceInfoString();
            if (!TextUtils.isEmpty(device)) {
                keys.add(HashUtil.hash(device));
            }
            String regex = StringCodec.decode("").intern();
            // try each candidate key until the decrypted text has the expected form
            String[] valArr = null;
            int len = keys.size();
            for (int i = 0; i < len; i++) {
                // An exception from any attempt, not only the last, ends the whole search with
                // null.
                String decrypted = new String(AesCipher.decrypt(data, keys.get(i)));
                if (Pattern.matches(regex, decrypted)) {
                    valArr = decrypted.split(StringCodec.decode("").intern());
                    break;
                }
            }
            if (!(valArr == null || valArr.length <= 3)) {
                str = valArr[3];
                if (str != null && str.equals(StringCodec.decode("").intern())) {
                    str = null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return str;
    }

    /**
     * Returns field 2, which saveConfig fills with deviceId. Null is returned when the file is
     * missing, decryption fails or a decoded sentinel is found.
     */
    public static String readConfigValue() {
        String deviceId = null;
        try {
            byte[] bytes = readBytes(PushGlobals.filePath);
            if (bytes == null) {
                PushLog.logMessage(StringCodec.decode("").intern());
                return null;
            }
            String[] vals = new String(AesCipher.decrypt(bytes, PushGlobals.cryptoKey)).split(StringCodec.decode("").intern());
            if (vals.length > 2) {
                deviceId = vals[2];
                if (deviceId != null && deviceId.equals(StringCodec.decode("").intern())) {
                    deviceId = null;
                }
            }
        } catch (Exception e) {
        }
        PushLog.logMessage(StringCodec.decode("").intern().concat(String.valueOf(deviceId)));
        return deviceId;
    }

    /**
     * Recovers startTime from the config record. It skips 7 leading characters when a decoded
     * marker is present and 20 otherwise, so it relies on the prefix plus appId having one of
     * those lengths.
     */
    public static long readLastTime() {
        String filePath = PushGlobals.filePath;
        long result = 0L;
        try {
            byte[] bytes = readBytes(filePath);
            if (bytes == null) {
                PushLog.logMessage(StringCodec.decode("").intern());
                return 0L;
            }
            String raw = new String(AesCipher.decrypt(bytes, PushGlobals.cryptoKey));
            String segment;
            if (raw.contains(StringCodec.decode("").intern())) {
                segment = raw.substring(7);
            } else {
                segment = raw.substring(20);
            }
            int idx = segment.indexOf(StringCodec.decode("").intern());
            // Parses up to the first separator, or the whole remainder when there is none. For
            // example, "12345" followed by the separator and more text gives 12345.
            long parsed = Long.parseLong(idx >= 0 ? segment.substring(0, idx) : segment);
            // A parsed zero and any failure both return 0.
            if (parsed != 0L) {
                result = parsed;
            }
        } catch (Exception e) {
            PushLog.logMessage(StringCodec.decode("").intern() + e.toString());
        }
        PushLog.logMessage(StringCodec.decode("").intern().concat(String.valueOf(result)));
        return result;
    }
}
