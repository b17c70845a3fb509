/*
 * Keeps the push SDK's persistent settings as key/value rows in a SQLite table and mirrors them
 * into static fields of PushGlobals. Setters change the in-memory field first, then queue a
 * PushTask on TaskExecutor that writes the row through putString or putBytes with a null database,
 * which resolves to the core database. onLoad reads every row at startup, decrypting the encrypted
 * keys with the storage key found by loadEncryptionKey. It then fills in missing identity values
 * from IdStore or generates new ones, and onSave writes a snapshot back. loadEncryptionKey has to
 * run before any decrypting read, because getBytes2 and onLoad both decrypt with
 * PushGlobals.encryptionKey.
 */
package com.igexin.push.core.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.util.crypto.AesCipher;
import com.igexin.b.a.log.PushLog;
import com.igexin.base.core.task.TaskExecutor;
import com.igexin.base.util.HashUtil;
import com.igexin.push.check.DeviceUtils;
import com.igexin.push.check.IdStore;
import com.igexin.push.check.SecurityHelper;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.PushGlobals;
import com.igexin.push.dispatch.ConnectPolicyManager;
import com.igexin.push.timer.HeartbeatTimer;
import com.igexin.push.timer.PollingTimer;
import com.igexin.push.task.PushTask;

import java.util.Random;
import java.util.UUID;

/**
 * Process-wide singleton that the database layer calls back through DbListener. onLoad restores
 * state, onSave writes a full snapshot and onReset does nothing. Other code reaches the setters
 * through getInstance.
 */
public class ConfigStore implements DbListener {

    /**
     * Each constant is the number stored in the key column, and reads match rows by it. The
     * numbers are not contiguous. Changing one would leave rows already written under the old
     * number unread and create a new, empty entry.
     */
    private static final int KEY_PUSH_ID = 1;
    private static final int KEY_PUSH_ENABLED = 4;
    private static final int KEY_CLIENT_ID = 2;
    private static final int KEY_LAST_CHECK_TIME = 6;
    private static final int KEY_HEARTBEAT_INTERVAL = 8;
    private static final int KEY_LAST_ACTIVE_TIME = 32;
    /**
     * These two are package-private rather than private, so other classes in this package can use
     * the same row numbers.
     */
    static final int KEY_INSTANCE_ID = 3;
    static final int KEY_LAST_REPORT_TIME = 11;
    private static final int KEY_LAST_TIMESTAMP = 12;
    private static final int KEY_SAVED_TAG = 13;
    private static final int KEY_INSTALL_ID = 14;
    private static final int KEY_FEATURE_ENABLED = 15;
    private static final int KEY_SYNC_VERSION = 16;
    private static final int KEY_SAVED_LABEL = 17;
    private static final int KEY_OPTION_VALUE = 18;
    private static final int KEY_EXTRA_INFO = 46;
    private static final int KEY_EXTRA_DATA = 48;
    private static final int KEY_SECURE_TOKEN = 19;
    private static final int KEY_REGISTRATION_ID = 20;
    private static final int KEY_SECONDARY_TOKEN = 23;
    private static final int KEY_PRIMARY_TOKEN = 22;
    private static final int KEY_SECONDARY_AUTH_TOKEN = 31;
    private static final int KEY_PRIMARY_AUTH_TOKEN = 30;
    private static final int KEY_PRIMARY_ADDRESS = 49;
    private static final int KEY_SECONDARY_ADDRESS = 50;
    private static final int KEY_EXTRA_TAG = 51;

    private static final int KEY_LAST_TIME = 21;
    private static final int KEY_REMOTE_KEY = 52;
    /**
     * onLoad and onSave write the storage key under this number, encrypted with a hash of the
     * package name rather than with itself, so it can be recovered at the next start.
     */
    private static final int KEY_ENCRYPT_KEY = 25;
    private static final int KEY_ACTIVE_FLAG = 40;
    private static final int KEY_MAX_COUNT = 47;

    public static final String EMPTY = "";
    /**
     * The field is volatile so that the double-checked lock in getInstance publishes a fully
     * constructed object to other threads.
     */
    private static volatile ConfigStore instance;

    private ConfigStore() {

    }

    /**
     * Uses double-checked locking. The unsynchronized first check keeps later calls lock-free, and
     * the second check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static ConfigStore getInstance() {
        if (instance == null) {
            synchronized (ConfigStore.class) {
                if (instance == null) {
                    instance = new ConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Builds PushGlobals.sessionId. An Android id longer than 8 characters is used as it is.
     * Otherwise, on API 26 and later, the id is a prefix plus a hash of 15 random digits, the app
     * id and a random UUID; below API 26 it is the prefix plus DeviceUtils.getDeviceId(). The
     * result is then wrapped with a prefix, a separator and the current time in milliseconds.
     */
    public static void generateSessionId() {
        String androidId = PushGlobals.androidId;
        String errorLabel = StringCodec._se_v1("").intern();
        String sessionId;

        // The id is rejected when it has at most 8 characters. For example, an 8-character id
        // takes the generated path, while a 9-character id is used unchanged.
        if (TextUtils.isEmpty(androidId) || androidId.length() <= 8) {
            String prefix = StringCodec._se_v1("").intern();
            // Build.VERSION_CODES.O is API level 26. Devices below it fall through to the
            // DeviceUtils path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    String value = generateRandomDigits() + PushGlobals.appId + UUID.randomUUID();
                    String hashed = HashUtil.hash(value);
                    sessionId = prefix + hashed;
                } catch (Throwable e) {
                    PushLog.log(EMPTY + errorLabel + e.toString());
                    sessionId = prefix + generateRandomDigits();
                }
            } else {
                sessionId = prefix + DeviceUtils.getDeviceId();
            }
        } else {
            sessionId = androidId;
        }
        // The millisecond suffix makes each call give a different id, even when the same Android
        // id was used as the base.
        PushGlobals.sessionId = StringCodec._se_v1("").intern() + sessionId
                + StringCodec._se_v1("").intern() + System.currentTimeMillis();

        // Only results of 64 or more characters are cut, and they are cut to the first 62. For
        // example, a 70-character id keeps its first 62 characters, while a 63-character id is
        // left unchanged.
        if (PushGlobals.sessionId.length() >= 64) {
            try {
                PushGlobals.sessionId = PushGlobals.sessionId.substring(0, 62);
            } catch (Throwable e) {
                PushLog.log(EMPTY + errorLabel + e.toString());
            }
        }
    }

    /**
     * Returns false without queueing anything when the version is unchanged; otherwise it returns
     * the result of enqueue. The task reads PushGlobals.syncVersion when it runs, not the
     * argument. If the field changes again before the task executes, the newer value is the one
     * written.
     */
    private boolean setSyncVersion(final long version) {
        if (PushGlobals.syncVersion != version) {
            PushGlobals.syncVersion = version;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    // The result is discarded and putString is static, so this call only makes
                    // sure the singleton exists before the write. The same pattern recurs in every
                    // queued task below.
                    ConfigStore.getInstance();
                    putString(null, KEY_SYNC_VERSION, String.valueOf(PushGlobals.syncVersion));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Null or empty tokens are rejected. A non-empty token is always queued, even if it equals the
     * current one. The row is encrypted with SecurityHelper before it is stored under
     * KEY_SECURE_TOKEN.
     */
    private boolean setSecureToken(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        PushGlobals.secureToken = value;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putBytes(null, KEY_SECURE_TOKEN, encodeToStorageBytes(PushGlobals.secureToken));
            }
        }, false, true);
    }

    /**
     * Same change-then-queue pattern as setSyncVersion. Equal intervals return false and write
     * nothing, and the task writes whatever heartbeatInterval holds when it runs.
     */
    private boolean setHeartbeatInterval(final long interval) {
        if (interval != PushGlobals.heartbeatInterval) {
            PushGlobals.heartbeatInterval = interval;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_HEARTBEAT_INTERVAL, String.valueOf(PushGlobals.heartbeatInterval));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Writes the current lastReportTime again without changing it. The enqueue result is not
     * passed back to the caller.
     */
    private void flushPending() {
        TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_LAST_REPORT_TIME, String.valueOf(PushGlobals.lastReportTime));
            }
        }, false, true);
    }

    /**
     * Returns exactly 15 characters, each a digit from 0 to 9; leading zeros are kept, so "042..."
     * is possible. The generator is seeded from another Random's long passed through Math.abs, and
     * any long, even a negative one, is a valid seed.
     */
    private static String generateRandomDigits() {
        StringBuilder sb = new StringBuilder();
        long seed = new Random().nextLong();
        Random random = new Random(Math.abs(seed));

        for (int i = 0; i < 15; i++) {
            sb.append(random.nextInt(10));
        }

        return sb.toString();
    }

    /**
     * Syncs IdStore, then rewrites its client id when that id is missing or has 5 characters or
     * fewer. For example, "abcde" is rewritten and "abcdef" is kept. The body is the same as
     * refreshDeviceInfo.
     */
    private static void syncDeviceInfo() {
        IdStore.sync();
        String clientId = IdStore.getClientId();
        if (clientId == null || clientId.length() <= 5) {
            IdStore.writeClientId();
        }
    }

    /**
     * Same change-then-queue pattern. An unchanged time returns false, and the task writes the
     * field's value at execution time.
     */
    private boolean setLastActiveTime(final long time) {
        if (PushGlobals.lastActiveTime != time) {
            PushGlobals.lastActiveTime = time;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_LAST_ACTIVE_TIME, String.valueOf(PushGlobals.lastActiveTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Starts a new session. It logs the current registration id and regenerates the session id,
     * then queues a write of that id and clears the push identity through resetIdentity. Finally
     * it zeroes the retry count and restarts the heartbeat's elapsed-time reference.
     */
    private static void resetSession() {
        String registrationId = PushGlobals.registrationId;
        PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.registrationId);
        PushGlobals.sessionId = null;

        generateSessionId();

        getInstance();

        // Copying the id into a local makes the queued task write the id generated here, even if
        // PushGlobals.sessionId changes before the task runs.
        final String sessionId = PushGlobals.sessionId;
        TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_INSTANCE_ID, sessionId);
            }
        }, false, true);

        getInstance().resetIdentity();
        PushGlobals.retryCount = 0;

        // elapsedRealtime is monotonic and counts time in deep sleep, so later interval checks
        // against this value are not affected by wall-clock changes.
        HeartbeatTimer.getInstance().lastElapsed = SystemClock.elapsedRealtime();
    }

    /**
     * Public form of syncDeviceInfo; the task queued by persistIdentity calls it after the
     * identity rows are written. A client id with 5 or fewer characters counts as missing.
     */
    public static void refreshDeviceInfo() {
        IdStore.sync();
        String clientId = IdStore.getClientId();
        if (clientId == null || clientId.length() <= 5) {
            IdStore.writeClientId();
        }
    }

    /**
     * Has no change check. Every call updates the field and queues a write of its decimal string.
     */
    public final boolean setOptionValue(final int value) {
        PushGlobals.optionValue = value;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_OPTION_VALUE, String.valueOf(PushGlobals.optionValue));
            }
        }, false, true);
    }

    /**
     * Converts the text with the platform default charset and encrypts it with SecurityHelper. The
     * text must be non-null, since calling getBytes on null throws NullPointerException inside the
     * caller's task.
     */
    public static byte[] encodeToBytes(String text) {
        return SecurityHelper.encrypt(text.getBytes());
    }

    /**
     * Same conversion as encodeToBytes; setSecureToken uses it for the secure-token row.
     */
    private static byte[] encodeToStorageBytes(String text) {
        return SecurityHelper.encrypt(text.getBytes());
    }

    /**
     * Queues a write of the given id under KEY_INSTANCE_ID without touching PushGlobals.sessionId,
     * so memory and storage can differ until the next load.
     */
    private boolean saveSessionId(final String sessionId) {
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_INSTANCE_ID, sessionId);
            }
        }, false, true);
    }

    /**
     * Set by reloadFromDatabase and cleared at the end of onLoad. While it is true, onLoad
     * rewrites the key and identity rows after it has restored them.
     */
    public boolean dirty;

    /**
     * Updates the push id through PushGlobals.updatePushId, then queues a task that writes, at run
     * time, the encrypted push id and registration id. After writing both rows the task syncs
     * IdStore.
     */
    public final boolean setPushId(final long pushId) {
        PushGlobals.updatePushId(pushId);
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putBytes(null, KEY_PUSH_ID, SecurityHelper.encrypt(String.valueOf(PushGlobals.pushId).getBytes()));
                ConfigStore.getInstance();
                putBytes(null, KEY_REGISTRATION_ID, encodeToBytes(PushGlobals.registrationId));
                IdStore.sync();
            }
        }, false, true);
    }

    /**
     * Reads the stored key blob and decrypts it with a hash of the package name. A missing row or
     * any failure is swallowed, leaving PushGlobals.encryptionKey as it was. Only when the key is
     * still null does it fall back to a hash of the Android id, or of a fixed string when that id
     * is null, so a key set earlier is kept.
     */
    public static void loadEncryptionKey(SQLiteDatabase database) {
        String column = StringCodec._se_v1("").intern();
        Cursor cursor = null;

        try {
            cursor = database.query(StringCodec._se_v1("").intern(), new String[]{column},
                    StringCodec._se_v1("").intern(), new String[]{StringCodec._se_v1("").intern()},
                    null, null, null);

            // moveToFirst returns false when the query matched no row, which leaves the key for
            // the fallback below.
            if (cursor != null && cursor.moveToFirst()) {
                byte[] encryptedKey = cursor.getBlob(cursor.getColumnIndex(column));
                String derivedKey = HashUtil.hash(PushGlobals.appContext.getPackageName());
                PushGlobals.encryptionKey = new String(AesCipher.decrypt(encryptedKey, derivedKey));
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (PushGlobals.encryptionKey == null) {
            String androidId = PushGlobals.androidId;
            PushGlobals.encryptionKey = HashUtil.hash(androidId == null
                    ? StringCodec._se_v1("").intern()
                    : androidId);
        }

        // The key itself is kept out of the log
        PushLog.log(EMPTY + StringCodec._se_v1("").intern());
    }

    /**
     * Re-reads the identity values directly from the database and marks the store dirty, so that
     * the next onLoad rewrites them. The storage key is loaded first because getBytes2 decrypts
     * with it. A push id that fails to parse leaves PushGlobals.pushId unchanged.
     */
    private void reloadFromDatabase(SQLiteDatabase database) {
        dirty = true;
        loadEncryptionKey(database);
        byte[] pushIdBytes = getBytes2(database, KEY_PUSH_ID);
        String marker = StringCodec._se_v1("").intern();
        if (pushIdBytes != null) {
            try {
                String decoded = new String(pushIdBytes);
                // The stored marker string stands for "no push id" and maps to 0.
                PushGlobals.pushId = decoded.equals(marker) ? 0L : Long.parseLong(decoded);
            } catch (Exception ignored) {}
            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.pushId);
        }
        byte[] registrationBytes = getBytes2(database, KEY_REGISTRATION_ID);
        if (registrationBytes != null) {
            // The marker maps back to null, and both the last and the current registration id take
            // the same value.
            String registrationId = new String(registrationBytes);
            if (registrationId.equals(marker)) {
                registrationId = null;
            }
            PushGlobals.lastRegistrationId = registrationId;
            PushGlobals.registrationId = registrationId;
            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + registrationId);
        }
        // getString returns the raw text, and an empty or missing value leaves the field
        // untouched. The same holds for the three values after it.
        String sessionId = getString(database, KEY_INSTANCE_ID);
        if (!TextUtils.isEmpty(sessionId)) {
            PushGlobals.sessionId = sessionId.equals(marker) ? null : sessionId;
        }
        String clientId = getString(database, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            PushGlobals.clientId = clientId.equals(marker) ? null : clientId;
        }
        String extraInfo = getString(database, KEY_EXTRA_INFO);
        if (!TextUtils.isEmpty(extraInfo)) {
            PushGlobals.extraInfo = extraInfo.equals(marker) ? null : extraInfo;
        }
        String extraData = getString(database, KEY_EXTRA_DATA);
        if (!TextUtils.isEmpty(extraData)) {
            PushGlobals.extraData = extraData.equals(marker) ? null : extraData;
        }
        String extraTag = getString(database, KEY_EXTRA_TAG);
        if (!TextUtils.isEmpty(extraTag)) {
            PushGlobals.extraTag = !extraTag.equals(marker) ? extraTag : null;
        }
    }

    /**
     * Same registration-id restore as in reloadFromDatabase: a stored marker becomes null, and
     * both globals get the result.
     */
    private static void loadRegistrationId(SQLiteDatabase database) {
        byte[] encodedRegistrationId = getBytes2(database, KEY_REGISTRATION_ID);

        if (encodedRegistrationId != null) {
            String registrationId = new String(encodedRegistrationId);
            if (registrationId.equals(StringCodec._se_v1("").intern())) {
                registrationId = null;
            }
            PushGlobals.lastRegistrationId = registrationId;
            PushGlobals.registrationId = registrationId;
            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + registrationId);
        }
    }

    /**
     * isAlt selects the secondary auth token, otherwise the primary one. Null or empty input and a
     * value equal to the current token return false and write nothing. The marker string is held
     * as null in memory but written as-is, so a later load maps it back to null.
     */
    public final boolean setOptionString(final String value, final boolean isAlt) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }

        String marker = StringCodec._se_v1("").intern();
        if (isAlt) {
            if (value.equals(PushGlobals.secondaryAuthToken)) {
                return false;
            }
            PushGlobals.secondaryAuthToken = (!value.equals(marker)) ? value : null;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    // The raw value, not the nulled field, is encrypted, which is why the marker
                    // survives into storage.
                    putBytes(null, KEY_SECONDARY_AUTH_TOKEN, encodeToBytes(value));
                }
            }, false, true);
        }

        if (value.equals(PushGlobals.primaryAuthToken)) {
            return false;
        }
        PushGlobals.primaryAuthToken = (!value.equals(marker)) ? value : null;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putBytes(null, KEY_PRIMARY_AUTH_TOKEN, encodeToBytes(value));
            }
        }, false, true);
    }

    /**
     * Change-then-queue pattern. Equal values return false, and the task writes lastCheckTime as
     * it is when the task runs.
     */
    public final boolean setLastCheckTime(final long value) {
        if (PushGlobals.lastCheckTime != value) {
            PushGlobals.lastCheckTime = value;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_LAST_CHECK_TIME, String.valueOf(PushGlobals.lastCheckTime));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Restores only the push id from its decrypted row. A value that does not parse as a long is
     * ignored, leaving the previous push id.
     */
    private static void loadPushTime(SQLiteDatabase database) {
        byte[] encryptedBytes = getBytes2(database, KEY_PUSH_ID);

        if (encryptedBytes != null) {
            try {
                String decoded = new String(encryptedBytes);
                PushGlobals.pushId = decoded.equals(EMPTY) ? 0 : Long.parseLong(decoded);
            } catch (Exception ignored) {}
            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.pushId);
        }
    }

    /**
     * Stored as plain text with putString, unlike the token rows. Every call queues a write, even
     * when the key is unchanged.
     */
    private boolean setRemoteKey(final String key) {
        PushGlobals.remoteKey = key;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_REMOTE_KEY, key);
            }
        }, false, true);
    }

    /**
     * Only null is rejected here, unlike setOptionString, so an empty string is accepted and
     * stored. isAlt picks the secondary token row, otherwise the primary one, and the marker is
     * held as null in memory.
     */
    public final boolean setOptionAlt(final String value, final boolean isAlt) {
        if (value == null) {
            return false;
        }

        String marker = StringCodec._se_v1("").intern();
        if (isAlt) {
            if (value.equals(PushGlobals.secondaryToken)) {
                return false;
            }
            PushGlobals.secondaryToken = (!value.equals(marker)) ? value : null;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putBytes(null, KEY_SECONDARY_TOKEN, encodeToBytes(value));
                }
            }, false, true);
        }

        if (value.equals(PushGlobals.primaryToken)) {
            return false;
        }
        PushGlobals.primaryToken = (!value.equals(marker)) ? value : null;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putBytes(null, KEY_PRIMARY_TOKEN, encodeToBytes(value));
            }
        }, false, true);
    }

    /**
     * The label must be non-null, because label.equals would throw on null. An unchanged label
     * returns false and queues nothing.
     */
    public final boolean setSavedLabel(final String label) {
        if (!label.equals(PushGlobals.savedLabel)) {
            PushGlobals.savedLabel = label;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_SAVED_LABEL, String.valueOf(PushGlobals.savedLabel));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * After queueing, it returns true whatever enqueue reported, unlike most setters here, which
     * return the enqueue result.
     */
    private boolean setSavedTag(final String tag) {
        if (!tag.equals(PushGlobals.savedTag)) {
            PushGlobals.savedTag = tag;
            TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_SAVED_TAG, PushGlobals.savedTag);
                }
            }, false, true);
            return true;
        }
        return false;
    }

    /**
     * A stored marker clears the client id. An empty or missing row leaves the current value in
     * place.
     */
    private static void loadClientId(SQLiteDatabase database) {
        String clientId = getString(database, KEY_CLIENT_ID);
        if (!TextUtils.isEmpty(clientId)) {
            PushGlobals.clientId = clientId.equals(StringCodec._se_v1("").intern()) ? null : clientId;
        }
    }

    /**
     * Restores the session id. As with the client id, a stored marker becomes null, and an empty
     * or missing row is ignored.
     */
    private static void loadInstanceId(SQLiteDatabase database) {
        String instanceId = getString(database, KEY_INSTANCE_ID);

        if (!TextUtils.isEmpty(instanceId)) {
            PushGlobals.sessionId = instanceId.equals(StringCodec._se_v1("").intern()) ? null : instanceId;
        }
    }

    /**
     * Change-then-queue pattern. Equal counts return false, and the stored text is the decimal
     * value read when the task runs.
     */
    public final boolean setMaxCount(final int maxCount) {
        if (PushGlobals.maxCount != maxCount) {
            PushGlobals.maxCount = maxCount;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_MAX_COUNT, String.valueOf(PushGlobals.maxCount));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Sets the client id with no change check. The task writes it, then rewrites the IdStore copy
     * when that copy is missing or has 5 characters or fewer.
     */
    public final boolean setClientId(final String clientId) {
        PushGlobals.clientId = clientId;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_CLIENT_ID, PushGlobals.clientId);
                String storedClientId = IdStore.getClientId();
                if (storedClientId == null || storedClientId.length() <= 5) {
                    IdStore.writeClientId();
                }
            }
        }, false, true);
    }

    /**
     * A non-null database is used as given; onLoad and onSave pass their own handle this way.
     */
    public static void putString(SQLiteDatabase database, int key, String value) {
        // queued tasks pass null: they write to the SDK's own database
        if (database == null) {
            database = PushCore.Holder.getInstance().database.getWritableDatabase();
        }
        writeString(database, key, value);
    }

    /**
     * SQLiteDatabase.replace runs INSERT OR REPLACE. A row that conflicts on the table's unique
     * key is overwritten rather than duplicated, and a failure is reported by a return value of
     * -1, which is ignored here.
     */
    public static void putBytes(SQLiteDatabase database, int key, byte[] value) {
        if (database == null) {
            database = PushCore.Holder.getInstance().database.getWritableDatabase();
        }
        ContentValues values = new ContentValues();
        values.put(StringCodec._se_v1("").intern(), key);
        values.put(StringCodec._se_v1("").intern(), value);
        database.replace(StringCodec._se_v1("").intern(), null, values);
    }

    /**
     * Overwrites the push id and the registration id, but fills the client id only when none is
     * set yet. It then queues the combined write.
     */
    private boolean updateIdentity(String registrationId, String clientId, long pushId) {
        PushGlobals.pushId = pushId;
        if (TextUtils.isEmpty(PushGlobals.clientId)) {
            PushGlobals.clientId = clientId;
        }
        PushGlobals.registrationId = registrationId;
        return persistIdentity();
    }

    /**
     * Only persists the flag as "true" or "false". ConnectPolicyManager and the polling timer pick
     * it up only when onLoad next reads KEY_ACTIVE_FLAG.
     */
    public final boolean notifyFlag(final boolean enabled) {
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_ACTIVE_FLAG, String.valueOf(enabled));
            }
        }, false, true);
    }

    /**
     * Restores the extra info. A stored marker becomes null, and an empty or missing row leaves
     * the current value unchanged.
     */
    private static void loadExtraInfo(SQLiteDatabase database) {
        String extraInfo = getString(database, KEY_EXTRA_INFO);

        if (!TextUtils.isEmpty(extraInfo)) {
            PushGlobals.extraInfo = extraInfo.equals(StringCodec._se_v1("").intern()) ? null : extraInfo;
        }
    }

    /**
     * Restores the extra tag. The marker becomes null, and an empty or missing row changes
     * nothing.
     */
    private static void loadExtraTag(SQLiteDatabase database) {
        String extraTag = getString(database, KEY_EXTRA_TAG);

        if (!TextUtils.isEmpty(extraTag)) {
            PushGlobals.extraTag = extraTag.equals(StringCodec._se_v1("").intern()) ? null : extraTag;
        }
    }

    /**
     * Restores the extra data. A stored marker clears it, and an empty or missing row is skipped.
     */
    private static void loadExtraData(SQLiteDatabase database) {
        String extraData = getString(database, KEY_EXTRA_DATA);

        if (!TextUtils.isEmpty(extraData)) {
            PushGlobals.extraData = extraData.equals(StringCodec._se_v1("").intern()) ? null : extraData;
        }
    }

    /**
     * Logs the new time, then writes the captured argument rather than the global. A later change
     * to PushGlobals.lastTime does not alter what this task stores.
     */
    public final boolean setLastTime(final long lastTime) {
        PushGlobals.lastTime = lastTime;
        PushLog.log(EMPTY + StringCodec._se_v1("").intern() + lastTime);
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_LAST_TIME, String.valueOf(lastTime));
            }
        }, false, true);
    }

    /**
     * Toggles debugLogEnabled and persists it only when it changes. Turning it off also calls
     * PushLog.reset before the write is queued.
     */
    public final boolean setFeatureEnabled(final boolean enabled) {
        if (PushGlobals.debugLogEnabled != enabled) {
            PushGlobals.debugLogEnabled = enabled;
            if (!enabled) {
                PushLog.reset();
            }
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_FEATURE_ENABLED, String.valueOf(PushGlobals.debugLogEnabled));
                }
            }, false, true);
        }
        return false;
    }

    /**
     * Restores all state at startup in several stages. It first loads the storage key, then reads
     * every row ordered by the decoded column and decodes each by its key number. It then repairs
     * identity gaps from IdStore or derived values, and finally rewrites the key and identity rows
     * when dirty is set.
     */
    @Override
    public final void onLoad(SQLiteDatabase database) {
        String marker = StringCodec._se_v1("").intern();
        loadEncryptionKey(database);

        Cursor cursor = null;
        try {
            // Column 0 holds the key number and column 1 the value, matching getInt(0) and
            // getBlob(1) or getString(1) below.
            final String[] columns = new String[]{StringCodec._se_v1("").intern(), StringCodec._se_v1("").intern()};

            cursor = database.query(StringCodec._se_v1("").intern(), columns, null, null, null, null,
                    StringCodec._se_v1("").intern());
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    boolean isEncrypted;
                    byte[] encryptedBytes = null;
                    String contentStr = null;
                    int type = cursor.getInt(0);
                    try {
                        // Eleven key numbers are stored as encrypted blobs and read through
                        // AesCipher; all other keys are read as plain text. A new encrypted key
                        // has to be added here, or its blob would be read as a string.
                        switch (type) {
                            case KEY_PUSH_ID:
                            case KEY_INSTALL_ID:
                            case KEY_SECURE_TOKEN:
                            case KEY_REGISTRATION_ID:
                            case KEY_ENCRYPT_KEY:
                            case KEY_SECONDARY_TOKEN:
                            case KEY_PRIMARY_TOKEN:
                            case KEY_SECONDARY_AUTH_TOKEN:
                            case KEY_PRIMARY_AUTH_TOKEN:
                            case KEY_PRIMARY_ADDRESS:
                            case KEY_SECONDARY_ADDRESS:
                                isEncrypted = true;
                                break;
                            default:
                                isEncrypted = false;
                                break;
                        }

                        if (isEncrypted) {
                            encryptedBytes = cursor.getBlob(1);
                            if (encryptedBytes != null) {
                                // A decryption failure throws into the catch below, which logs and
                                // skips that row only.
                                encryptedBytes = AesCipher.decrypt(encryptedBytes, PushGlobals.encryptionKey);
                            }
                        } else {
                            contentStr = cursor.getString(1);
                        }
                    } catch (Throwable e) {
                        PushLog.log(EMPTY + StringCodec._se_v1("").intern() + e.toString());
                        continue;
                    }

                    // Skipping rows with no value lets every case below use encryptedBytes or
                    // contentStr without a null check.
                    if (encryptedBytes == null && contentStr == null) {
                        continue;
                    }

                    switch (type) {
                        case KEY_PUSH_ID:
                            String timeValue = new String(encryptedBytes);
                            try {
                                PushGlobals.pushId = timeValue.equals(marker) ? 0 : Long.parseLong(timeValue);
                            } catch (Exception e) {
                                PushGlobals.pushId = 0;
                            }
                            long pushTime = PushGlobals.pushId;
                            break;

                        case KEY_PUSH_ENABLED:
                            // A stored marker counts as on here. KEY_ACTIVE_FLAG does the opposite
                            // and treats the marker as off.
                            PushGlobals.pushOn = contentStr.equals(marker) || Boolean.parseBoolean(contentStr);
                            break;

                        case KEY_LAST_CHECK_TIME:
                            // Long.parseLong on text that is not a number throws past this switch
                            // to the outer catch. That ends the loop, so rows after it in the
                            // cursor are not read; the same applies to the other numeric cases.
                            PushGlobals.lastCheckTime = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_HEARTBEAT_INTERVAL:
                            PushGlobals.heartbeatInterval = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_LAST_ACTIVE_TIME:
                            PushGlobals.lastActiveTime = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_CLIENT_ID:
                            PushGlobals.clientId = contentStr.equals(marker) ? null : contentStr;
                            break;

                        case KEY_INSTANCE_ID:
                            PushGlobals.sessionId = contentStr.equals(marker) ? null : contentStr;
                            break;

                        case KEY_LAST_REPORT_TIME:
                            PushGlobals.lastReportTime = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_LAST_TIMESTAMP:
                            PushGlobals.lastTimestamp = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_SAVED_TAG:
                            PushGlobals.savedTag = contentStr.equals(marker) ? null : contentStr;
                            break;

                        // The install id is taken without a marker check. An empty or marker value
                        // is replaced later, where a new id is generated.
                        case KEY_INSTALL_ID:
                            String installId = new String(encryptedBytes);
                            PushGlobals.installId = installId;
                            break;

                        case KEY_FEATURE_ENABLED:
                            // A marker leaves debugLogEnabled at its current value instead of
                            // forcing it off.
                            if (!contentStr.equals(marker)) {
                                PushGlobals.debugLogEnabled = Boolean.parseBoolean(contentStr);
                                boolean enabled = PushGlobals.pushOn;
                            }
                            break;

                        case KEY_SYNC_VERSION:
                            PushGlobals.syncVersion = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_SAVED_LABEL:
                            PushGlobals.savedLabel = contentStr.equals(marker) ? null : contentStr;
                            break;

                        case KEY_OPTION_VALUE:
                            PushGlobals.optionValue = contentStr.equals(marker) ? 0 : Integer.parseInt(contentStr);
                            break;

                        case KEY_SECURE_TOKEN:
                            String secureToken = new String(encryptedBytes);
                            PushGlobals.secureToken = secureToken.equals(marker) ? null : secureToken;
                            break;

                        // Both registration fields get the same value. A marker becomes null here,
                        // which lets the IdStore and push-id fallbacks below run.
                        case KEY_REGISTRATION_ID:
                            String registrationId = new String(encryptedBytes);
                            PushGlobals.lastRegistrationId = registrationId.equals(marker) ? null : registrationId;
                            PushGlobals.registrationId = PushGlobals.lastRegistrationId;
                            break;

                        case KEY_LAST_TIME:
                            PushGlobals.lastTime = contentStr.equals(marker) ? 0 : Long.parseLong(contentStr);
                            break;

                        case KEY_REMOTE_KEY:
                            PushGlobals.remoteKey = marker.equals(contentStr) ? null : contentStr;
                            break;

                        case KEY_SECONDARY_TOKEN:
                            String secondaryToken = new String(encryptedBytes);
                            PushGlobals.secondaryToken = secondaryToken.equals(marker) ? null : secondaryToken;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.secondaryToken);
                            break;

                        case KEY_PRIMARY_TOKEN:
                            String primaryToken = new String(encryptedBytes);
                            PushGlobals.primaryToken = primaryToken.equals(marker) ? null : primaryToken;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.primaryToken);
                            break;

                        case KEY_SECONDARY_AUTH_TOKEN:
                            String secondaryAuthToken = new String(encryptedBytes);
                            PushGlobals.secondaryAuthToken = secondaryAuthToken.equals(marker) ? null : secondaryAuthToken;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.secondaryAuthToken);
                            break;

                        case KEY_PRIMARY_AUTH_TOKEN:
                            String primaryAuthToken = new String(encryptedBytes);
                            PushGlobals.primaryAuthToken = primaryAuthToken.equals(marker) ? null : primaryAuthToken;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.primaryAuthToken);
                            break;

                        case KEY_PRIMARY_ADDRESS:
                            String primaryAddress = new String(encryptedBytes);
                            PushGlobals.primaryAddress = primaryAddress.equals(marker) ? null : primaryAddress;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.primaryAddress);
                            break;

                        case KEY_SECONDARY_ADDRESS:
                            String secondaryAddress = new String(encryptedBytes);
                            PushGlobals.secondaryAddress = secondaryAddress.equals(marker) ? null : secondaryAddress;
                            PushLog.log(EMPTY + StringCodec._se_v1("").intern() + PushGlobals.secondaryAddress);
                            break;

                        case KEY_ACTIVE_FLAG:

                            // Only the exact text "true" enables the flag, ignoring case through
                            // Boolean.parseBoolean. The marker and any other text disable it.
                            boolean activeFlag = !contentStr.equals(marker) && Boolean.parseBoolean(contentStr);

                            ConnectPolicyManager.Holder.getInstance().enabled = activeFlag;
                            PushLog.log(StringCodec._se_v1("").intern().concat(String.valueOf(activeFlag)));
                            // Polling is started only when the flag is on. A false flag does not
                            // stop a timer that is already running.
                            if (activeFlag) {
                                PollingTimer.Holder.getInstance().start();
                            }
                            break;

                        case KEY_EXTRA_INFO:
                            PushGlobals.extraInfo = contentStr.equals(marker) ? null : contentStr;
                            break;

                        case KEY_MAX_COUNT:
                            PushGlobals.maxCount = contentStr.equals(marker) ? 0 : Integer.parseInt(contentStr);
                            break;

                        case KEY_EXTRA_DATA:
                            PushGlobals.extraData = contentStr.equals(marker) ? null : contentStr;
                            break;

                        case KEY_EXTRA_TAG:
                            PushGlobals.extraTag = contentStr.equals(marker) ? null : contentStr;
                            break;

                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A push id of 0 means none was stored, so the IdStore copy is adopted and written back
        // encrypted.
        if (PushGlobals.pushId == 0L) {
            long storedPushId = IdStore.getPushId();
            if (storedPushId != 0L) {
                PushGlobals.pushId = storedPushId;
                putBytes(database, KEY_PUSH_ID, SecurityHelper.encrypt(String.valueOf(storedPushId).getBytes()));
            }
        }

        if (PushGlobals.registrationId == null) {
            String registrationId = IdStore.getRegistrationId();
            if (registrationId != null) {
                PushGlobals.lastRegistrationId = registrationId;
                PushGlobals.registrationId = registrationId;
                byte[] encryptedBytes = SecurityHelper.encrypt(registrationId.getBytes());
                putBytes(database, KEY_REGISTRATION_ID, encryptedBytes);
            }
        }

        // When no registration id came from the table or IdStore, a non-zero push id supplies one.
        // Its hash goes into lastRegistrationId, and the registration id written afterwards is the
        // one updatePushId leaves in PushGlobals.
        if (PushGlobals.registrationId == null) {
            long pushTime = PushGlobals.pushId;
            if (pushTime != 0L) {
                PushGlobals.lastRegistrationId = HashUtil.hash(String.valueOf(pushTime));
                PushGlobals.updatePushId(PushGlobals.pushId);
                byte[] encryptedBytes = SecurityHelper.encrypt(PushGlobals.registrationId.getBytes());
                putBytes(database, KEY_REGISTRATION_ID, encryptedBytes);
            }
        }

        // Registration id is the placeholder or malformed: rebuild it from the push id or clear it
        String currentRegistrationId = PushGlobals.registrationId;
        // The placeholder test compares against the decoded marker. Any non-null id that fails the
        // decoded pattern is treated the same way.
        if (StringCodec._se_v1("").intern().equals(currentRegistrationId)
                || (currentRegistrationId != null
                && !currentRegistrationId.matches(StringCodec._se_v1("").intern()))) {
            // With a push id available, setPushId queues a rewrite of both rows; otherwise the
            // identity is cleared to the marker and a push id of 0.
            if (PushGlobals.pushId != 0L) {
                getInstance().setPushId(PushGlobals.pushId);
                PushGlobals.lastRegistrationId = PushGlobals.registrationId;
                IdStore.refresh();
            } else {
                PushGlobals.lastRegistrationId = null;
                PushGlobals.registrationId = marker;
                PushGlobals.pushId = 0L;
            }
        }

        // A new install id is generated only when none is stored or the marker is stored, then
        // written encrypted. It is kept across later loads.
        if (TextUtils.isEmpty(PushGlobals.installId) || marker.equals(PushGlobals.installId)) {
            PushGlobals.installId = HashUtil.newId();
            byte[] encryptedInstallId = SecurityHelper.encrypt(PushGlobals.installId.getBytes());
            putBytes(database, KEY_INSTALL_ID, encryptedInstallId);
        }

        String storedClientId = IdStore.getClientId();
        // The IdStore client id is adopted only when no client id was restored and the copy has
        // more than 5 characters; for example, "abcde" is ignored.
        if (PushGlobals.clientId == null && storedClientId != null && storedClientId.length() > 5) {
            PushGlobals.clientId = storedClientId;
            writeString(database, KEY_CLIENT_ID, storedClientId);
        }

        // A missing session id is generated now and written at once, so the next load restores the
        // same id instead of making another.
        if (PushGlobals.sessionId == null) {
            generateSessionId();
            writeString(database, KEY_INSTANCE_ID, PushGlobals.sessionId);
        }

        // Runs only after reloadFromDatabase has set the flag. It rewrites the identity rows from
        // the values just restored, and it clears the flag first so the rewrite happens once per
        // reload.
        if (dirty) {
            dirty = false;

            // 保存加密key
            if (!TextUtils.isEmpty(PushGlobals.encryptionKey)) {
                byte[] keyBytes = PushGlobals.encryptionKey.getBytes();
                String derivedKey = HashUtil.hash(PushGlobals.appContext.getPackageName());
                byte[] encryptedKeyBytes = AesCipher.encrypt(keyBytes, derivedKey);
                putBytes(database, KEY_ENCRYPT_KEY, encryptedKeyBytes);
            }

            // 保存pushId
            long pushIdToSave = PushGlobals.pushId;
            if (pushIdToSave != 0L) {
                byte[] encryptedPushId = SecurityHelper.encrypt(String.valueOf(pushIdToSave).getBytes());
                putBytes(database, KEY_PUSH_ID, encryptedPushId);
            }

            if (!TextUtils.isEmpty(PushGlobals.registrationId)) {
                byte[] encryptedRegistrationId = SecurityHelper.encrypt(PushGlobals.registrationId.getBytes());
                putBytes(database, KEY_REGISTRATION_ID, encryptedRegistrationId);
            }

            // The client id is rewritten only when it has more than 5 characters, the same length
            // rule used with IdStore.
            if (!TextUtils.isEmpty(PushGlobals.clientId) && PushGlobals.clientId.length() > 5) {
                writeString(database, KEY_CLIENT_ID, PushGlobals.clientId);
            }
            if (!TextUtils.isEmpty(PushGlobals.sessionId)) {
                writeString(database, KEY_INSTANCE_ID, PushGlobals.sessionId);
            }
            if (!TextUtils.isEmpty(PushGlobals.extraInfo)) {
                writeString(database, KEY_EXTRA_INFO, PushGlobals.extraInfo);
            }
            if (!TextUtils.isEmpty(PushGlobals.extraTag)) {
                writeString(database, KEY_EXTRA_TAG, PushGlobals.extraTag);
            }
            if (!TextUtils.isEmpty(PushGlobals.extraData)) {
                writeString(database, KEY_EXTRA_DATA, PushGlobals.extraData);
            }
        }
    }

    private boolean setLastTimestamp(final long timestamp) {
        if (PushGlobals.lastTimestamp != timestamp) {
            PushGlobals.lastTimestamp = timestamp;
            TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_LAST_TIMESTAMP, String.valueOf(PushGlobals.lastTimestamp));
                }
            }, false, true);
            return true;
        }
        return false;
    }

    private boolean setExtraTag(final String value) {
        PushGlobals.extraTag = value;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_EXTRA_TAG, PushGlobals.extraTag);
            }
        }, false, true);
    }

    public final boolean persistIdentity() {
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_CLIENT_ID, PushGlobals.clientId);
                putBytes(null, KEY_PUSH_ID, encodeToBytes(String.valueOf(PushGlobals.pushId)));
                putBytes(null, KEY_REGISTRATION_ID, encodeToBytes(PushGlobals.registrationId));
                refreshDeviceInfo();
            }
        }, false, true);
    }

    public final boolean resetIdentity() {
        PushGlobals.pushId = 0L;
        PushGlobals.registrationId = StringCodec._se_v1("").intern();
        return persistIdentity();
    }

    /**
     * Reset needs no work here; the callback exists only to satisfy DbListener.
     */
    @Override
    public final void onReset() {

    }

    /**
     * Writes a full snapshot of the tracked fields with the given database. The push id and
     * registration id are encrypted with the storage key directly, and a null registration id is
     * stored as the marker. PushGlobals.encryptionKey must be non-null, since its getBytes call
     * would throw.
     */
    @Override
    public final void onSave(SQLiteDatabase database) {
        byte[] encryptedPushId = AesCipher.encrypt(String.valueOf(PushGlobals.pushId).getBytes(), PushGlobals.encryptionKey);
        long pushTime = PushGlobals.pushId;
        putBytes(database, KEY_PUSH_ID, encryptedPushId);

        writeString(database, KEY_PUSH_ENABLED, String.valueOf(PushGlobals.pushOn));
        writeString(database, KEY_HEARTBEAT_INTERVAL, String.valueOf(PushGlobals.heartbeatInterval));
        writeString(database, KEY_LAST_ACTIVE_TIME, String.valueOf(PushGlobals.lastActiveTime));
        writeString(database, KEY_INSTANCE_ID, PushGlobals.sessionId);
        writeString(database, KEY_LAST_REPORT_TIME, String.valueOf(PushGlobals.lastReportTime));
        writeString(database, KEY_LAST_TIMESTAMP, String.valueOf(PushGlobals.lastTimestamp));

        String registrationId = PushGlobals.registrationId == null ? StringCodec._se_v1("").intern() : PushGlobals.registrationId;
        byte[] encryptedRegistrationId = AesCipher.encrypt(registrationId.getBytes(), PushGlobals.encryptionKey);
        putBytes(database, KEY_REGISTRATION_ID, encryptedRegistrationId);

        writeString(database, KEY_CLIENT_ID, PushGlobals.clientId);

        // The key is encrypted with a hash of the package name, not with itself, so
        // loadEncryptionKey can decrypt it at the next start before any other key is known.
        String derivedKey = HashUtil.hash(PushGlobals.appContext.getPackageName());
        byte[] encryptedKey = AesCipher.encrypt(PushGlobals.encryptionKey.getBytes(), derivedKey);
        putBytes(database, KEY_ENCRYPT_KEY, encryptedKey);
    }

    /**
     * Returns the plain text stored for the key, or null when there is no row or the query throws.
     * The integer key is appended straight into the where clause, so no selection arguments are
     * needed.
     */
    public static String getString(SQLiteDatabase database, int key) {
        String column = StringCodec._se_v1("").intern();
        Cursor cursor = null;
        String value = null;
        try {
            cursor = database.query(StringCodec._se_v1("").intern(), new String[]{column},
                    StringCodec._se_v1("").intern().concat(String.valueOf(key)), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(column);
                value = cursor.getString(columnIndex);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    /**
     * Same insert-or-replace row as putBytes, but for text values. It needs a non-null database
     * because it does not resolve one itself.
     */
    private static void writeString(SQLiteDatabase database, int key, String value) {
        ContentValues values = new ContentValues();
        values.put(StringCodec._se_v1("").intern(), key);
        values.put(StringCodec._se_v1("").intern(), value);
        String tableName = StringCodec._se_v1("").intern();

        database.replace(tableName, null, values);
    }

    /**
     * Returns the value decrypted with the current storage key, or null when the row is missing or
     * reading or decrypting fails. It therefore gives wrong results or null if called before
     * loadEncryptionKey.
     */
    public static byte[] getBytes2(SQLiteDatabase database, int key) {
        String column = StringCodec._se_v1("").intern();
        Cursor cursor = null;
        byte[] result = null;
        try {
            String tableName = StringCodec._se_v1("").intern();
            String[] columns = new String[]{column};
            String whereClause = StringCodec._se_v1("").intern().concat(String.valueOf(key));
            cursor = database.query(tableName, columns, whereClause, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                byte[] encrypted = cursor.getBlob(cursor.getColumnIndex(column));

                result = AesCipher.decrypt(encrypted, PushGlobals.encryptionKey);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Sets the extra info with no change check. The task writes whatever PushGlobals.extraInfo
     * holds when it runs.
     */
    public final boolean setExtraInfo(final String info) {
        PushGlobals.extraInfo = info;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_EXTRA_INFO, PushGlobals.extraInfo);
            }
        }, false, true);
    }

    /**
     * Sets the extra data the same way as setExtraInfo: no change check, and the value is read
     * from the global when the task runs.
     */
    public final boolean setExtraData(final String data) {
        PushGlobals.extraData = data;
        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                putString(null, KEY_EXTRA_DATA, PushGlobals.extraData);
            }
        }, false, true);
    }

    /**
     * isAlt selects the secondary address, otherwise the primary one. An address equal to the
     * current one returns false, as does null. The marker is held as null in memory but written
     * as-is. Comparison uses the raw value, so after the marker is stored the field is null, and a
     * second call with the marker no longer matches and queues another write.
     */
    public final boolean setTextOption(final String value, final boolean isAlt) {
        if (value == null) {
            return false;
        }

        String processedValue;
        if (value.equals(StringCodec._se_v1("").intern())) {
            processedValue = null;
        } else {
            processedValue = value;
        }

        // Trace: with isAlt true and a new address, this branch sets the secondary address. With
        // isAlt true and an unchanged address, the else branch returns false because isAlt is
        // true. With isAlt false, only a changed primary address gets past the second check.
        if (isAlt && !TextUtils.equals(PushGlobals.secondaryAddress, value)) {
            PushGlobals.secondaryAddress = processedValue;
        } else {
            if (isAlt || TextUtils.equals(PushGlobals.primaryAddress, value)) {
                return false;
            }
            PushGlobals.primaryAddress = processedValue;
        }

        PushLog.log(EMPTY + StringCodec._se_v1("").intern() + isAlt
                + StringCodec._se_v1("").intern() + value);

        return TaskExecutor.getInstance().enqueue(new PushTask() {
            @Override
            public final void execute() {
                ConfigStore.getInstance();
                // The raw value is encrypted and written under the secondary or primary address
                // key, matching the field chosen above.
                putBytes(null, isAlt ? KEY_SECONDARY_ADDRESS : KEY_PRIMARY_ADDRESS, encodeToBytes(value));
            }
        }, false, true);
    }

    /**
     * Sets the request date in memory only; no row is written, so the value is lost on restart
     * unless other code saves it.
     */
    public final void setRequestDate(String date) {
        PushGlobals.requestDate = date;
    }

    /**
     * Sets the request count in memory only, with nothing written to the database.
     */
    public final void setRequestCount(int count) {
        PushGlobals.requestCount = count;
    }

    /**
     * Sets the report time in memory only; the database is not touched.
     */
    public final void setDeviceReportTime(long time) {
        PushGlobals.deviceReportTime = time;
    }

    /**
     * Sets the device id in memory only, with no database write.
     */
    public final void setDeviceId(String deviceId) {
        PushGlobals.storedDeviceId = deviceId;
    }

    /**
     * Despite its name, it updates lastReportTime and persists it under KEY_LAST_REPORT_TIME. An
     * unchanged value returns false and queues nothing.
     */
    public final boolean setType(final long type) {
        if (PushGlobals.lastReportTime != type) {
            PushGlobals.lastReportTime = type;
            return TaskExecutor.getInstance().enqueue(new PushTask() {
                @Override
                public final void execute() {
                    ConfigStore.getInstance();
                    putString(null, KEY_LAST_REPORT_TIME, String.valueOf(PushGlobals.lastReportTime));
                }
            }, false, true);
        }
        return false;
    }

}
