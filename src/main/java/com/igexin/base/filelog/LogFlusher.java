/*
 * Writes each registered log buffer to its file as encrypted data on a background timer. A
 * single-thread scheduler calls run every 5 seconds after a 5-second delay, and run calls
 * flushFile for enabled files whose buffer is full or whose interval has passed. flushFile drains
 * the buffer, locks the file and finds a per-file symmetric key in shared preferences, stored as
 * hex after Rc4Codec.crypt with the file's secret or a default. An empty file first gets an
 * RSA-encrypted copy of the key and a random 16-byte IV, and encrypted text is then appended.
 */
package com.igexin.base.filelog;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.igexin.base.api.SharedPreferencesManager;
import com.igexin.base.util.IOUtils;
import com.igexin.base.util.StringUtil;
import com.igexin.base.util.crypto.Rc4Codec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class LogFlusher implements Runnable {

    private static LogFlusher INSTANCE;

    /**
     * Filled by LogFile constructors; the copy-on-write list lets run iterate while other threads
     * register new instances.
     */
    public final List<LogFile> pendingLogs = new CopyOnWriteArrayList<>();

    private LogFlusher() {
        final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
        executor.scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }


    /**
     * Synchronized so concurrent first calls create only one instance and one timer thread.
     */
    public static synchronized LogFlusher getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LogFlusher();
        }
        return INSTANCE;
    }

    /**
     * Returns false when the file can't be created, isn't a regular file, or anything throws; true
     * when there was nothing to write or after a write attempt.
     */
    private static boolean flushFile(LogFile logFile) {
        String ENCODING = StringCodec._se_v1("").intern();
        final String PREFS_KEY = StringCodec._se_v1("").intern();
        final String PREFS_NAME = StringCodec._se_v1("").intern();

        try {
            File file = new File(logFile.formatPath(logFile.pathTemplate));

            /*检查文件是否存在，不存在则建立一个新的*/
            if (!file.exists()) {
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        return false;
                    }
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }

            if (!file.isFile()) {
                return false;
            }

            StringBuilder log = new StringBuilder();

            final List<String> buffer = logFile.buffer;
            // Removing from the head also picks up messages logged during the drain; each message
            // is followed by the separator string.
            while (buffer.size() > 0) {
                log.append(buffer.remove(0));
                log.append(StringCodec._se_v1("").intern());
            }

            if (log.length() <= 0) {
                return true;
            }

            RandomAccessFile randomAccessFile = new RandomAccessFile(file, StringCodec._se_v1("").intern());
            FileLock fileLock = null;
            try {
                // The exclusive lock spans the header or IV handling and the append, so processes
                // taking the same lock can't interleave writes.
                fileLock = randomAccessFile.getChannel().lock();
                if ((null == fileLock) || !fileLock.isValid()) {
                    return true;
                }

                String data = log.toString();
                final String secret = logFile.secret;
                final String fileKey = StringUtil.getMD5(file.getAbsolutePath());

                JSONObject jo = null;
                /*获取该文件的加密密钥*/
                String key = "";
                try {
                    // A missing preference, bad JSON or absent entry leaves key empty, which
                    // forces a new key; if only the entry is absent, jo keeps other files' keys
                    // for the later save.
                    final String jsonKeys = SharedPreferencesManager.get(PREFS_NAME).getParam(PREFS_KEY, "").toString();
                    jo = new JSONObject(jsonKeys);
                    key = jo.getString(fileKey);
                } catch (JSONException ignored) {/**/}

                final boolean createKey = TextUtils.isEmpty(key);
                final String defaultSecret = StringCodec._se_v1("").intern();

                final String SYM = StringCodec._se_v1("").intern();

                byte[] rawKey;
                if (createKey) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(SYM);
                    keyGenerator.init(128);
                    rawKey = keyGenerator.generateKey().getEncoded();
                    // Existing content was written under a key that is no longer stored, so it is
                    // dropped before a fresh header is written.
                    if (file.length() > 0) {
                        //清空文件
                        randomAccessFile.setLength(0);
                    }
                } else {
                    // The stored bytes go through Rc4Codec.crypt with the same secret-or-default
                    // choice the save step below uses.
                    final byte[] storedKey = StringUtil.hexStringToBytes(key);
                    if (TextUtils.isEmpty(secret)) {
                        key = defaultSecret;
                    } else {
                        key = secret;
                    }
                    rawKey = Rc4Codec.crypt(storedKey, key.getBytes());
                }

                OutputStream outputStream = null;
                try {
                    try {
                        final SecretKeySpec spec = new SecretKeySpec(rawKey, SYM);
                        final byte[] iv = new byte[16];

                        // An empty file, new or just truncated, gets a header: the hex key
                        // encrypted with the embedded RSA public key, then a random IV.
                        if (0 == randomAccessFile.length()) {
                            byte[] keyEncoded = spec.getEncoded();
                            String hexString = StringUtil.bytesToHexString(keyEncoded);
                            String base64Key = StringCodec._se_v1("").intern();
                            String rsaTransformation = StringCodec._se_v1("").intern();
                            //RSA
                            byte[] publicKeyEncoded = Base64.decode(base64Key, 0);
                            RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance(StringCodec._se_v1("").intern())
                                    .generatePublic(new X509EncodedKeySpec(publicKeyEncoded));
                            Cipher cipher = Cipher.getInstance(rsaTransformation);
                            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                            byte[] data2 = cipher.doFinal(hexString.getBytes(ENCODING));

                            //写RSA加密后的数据
                            randomAccessFile.write(data2);
                            //写加密时要用的向量
                            new SecureRandom().nextBytes(iv);
                            randomAccessFile.write(iv);
                        } else {
                            // Files under 16 + 128 = 144 bytes throw here; the catch below then
                            // appends the text unencrypted.
                            if (randomAccessFile.length() < (16 + 128)) {
                                throw new IllegalArgumentException(StringCodec._se_v1("").intern());
                            }
                            // Bytes past the last full 16-byte block are cut; a 150-byte file
                            // loses 6 bytes to become 144, and bytes 128 to 143 are read as the
                            // IV.
                            if (randomAccessFile.length() % 16 != 0) {
                                long total = randomAccessFile.length();
                                int length = (int) (total % 16);
                                if (length < 16 && length > 0) {
                                    //有错误内容，删除
                                    randomAccessFile.setLength(randomAccessFile.length() - length);
                                }
                                randomAccessFile.seek(randomAccessFile.length() - 16);
                            } else {
                                randomAccessFile.seek(randomAccessFile.length() - 16);
                            }
                            randomAccessFile.read(iv);
                        }

                        Cipher cipher = Cipher.getInstance(StringCodec._se_v1("").intern());
                        cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));

                        // After the header writes or the IV read the file pointer is at the end,
                        // so this stream appends there.
                        outputStream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), cipher);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Any failure while setting up encryption falls back to appending the raw
                        // text.
                        outputStream = new FileOutputStream(file, true);
                    }

                    outputStream.write(data.getBytes(ENCODING));
                } catch (IOException e) {
                    /*忽略*/
                    e.printStackTrace();
                } finally {
                    IOUtils.close(outputStream);
                }

                // The new key is saved only after the write, masked with the same secret or
                // default that the read path uses.
                if (createKey) {
                    if (null == jo) {
                        jo = new JSONObject();
                    }

                    //保存 key
                    if (TextUtils.isEmpty(secret)) {
                        key = defaultSecret;
                    } else {
                        key = secret;
                    }
                    jo.put(fileKey,
                            StringUtil.bytesToHexString(Rc4Codec.crypt(rawKey, key.getBytes())));
                    SharedPreferencesManager.get(PREFS_NAME).saveParam(PREFS_KEY, jo.toString());
                }

                return true;
            } finally {
                if (null != fileLock && fileLock.isValid()) {
                    fileLock.release();
                }
                IOUtils.close(randomAccessFile);
            }
        } catch (Throwable e) {
            /*忽略*/
            return false;
        }
    }

    @Override
    public final void run() {
        for (final LogFile logFile : pendingLogs) {
            /*启用状态*/
            if (!logFile.isEnabled()) {
                continue;
            }
            /*缓冲区内容达到设定大小*/
            boolean dirty = logFile.buffer.size() >= logFile.maxBufferSize;
            /*距离上次更新时间达到设定阈值*/
            dirty |= SystemClock.elapsedRealtime() - logFile.lastFlushTime >= logFile.flushIntervalMillis;

            if (dirty) {
                flushFile(logFile);
                // The time threshold restarts whether or not flushFile succeeded.
                logFile.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }
}
