/*
 * Appends log messages in encrypted form to a dated file, with one background handler thread per
 * file. log first makes sure the file can be written, falling back from the SD card path to the
 * external files directory and then to the internal one. It then lazily creates a handler, a
 * 128-bit secret key and a 16-byte IV for that file, kept in static maps shared by all instances.
 * A key record holding the IV and the public-key-encrypted secret key is posted first; each
 * message record then carries a digest of the key and the message encrypted with that key and IV.
 * Both kinds of write run on the same handler, so records reach the file in posting order, each
 * under a file lock.
 */
package com.getui.gtc.base.log.destination;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H1eac45a2;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.log.ILogDestination;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class FileLogDestination implements ILogDestination {

    public Context          context;
    /**
     * Built once in the constructor from the package name and the current date, so an instance
     * keeps writing to the file of its creation day even after the date changes.
     */
    public String           fileName;
    /**
     * Replaced in log when a fallback directory is used; later calls keep the fallback file while
     * it stays writable.
     */
    public File             logFile;
    /**
     * Per-instance copies of this file's entries in the static maps below, reloaded on each log
     * call.
     */
    private Handler         handler;
    private SecretKey       secretKey;
    private IvParameterSpec ivSpec;

    // 单例存在的日志线程
    private static Map<File, Handler>           handlers    = new ConcurrentHashMap<>();
    // 密钥
    private static Map<File, SecretKey>         secretKeys  = new ConcurrentHashMap<>();
    // 初始向量
    private static Map<File, IvParameterSpec>   ivSpecs     = new ConcurrentHashMap<>();

    public FileLogDestination(Context context) {
        this.context = context.getApplicationContext();
        fileName = context.getPackageName() + H1eac45a2._se_v1("").intern();
        fileName += new SimpleDateFormat(H1eac45a2._se_v1("").intern(), Locale.getDefault()).format(new Date());
        fileName += H1eac45a2._se_v1("").intern();
        logFile = new File(GtcProvider.getSdcardPath() + H1eac45a2._se_v1("").intern(), fileName);
    }

    @Override
    public void log(final int level, final String priority, final String msg) {
        // 判断，在任何操作之前确保日志文件存在可写
        if (!logFile.exists() || !logFile.canWrite()) {
            try {
                // mkdirs is needed because the SD card subdirectory may not exist yet;
                // createNewFile does nothing if the file is already there.
                logFile.getParentFile().mkdirs();
                logFile.createNewFile();
            } catch (Throwable throwable) {
                // empty
            }

            if (!logFile.exists() || !logFile.canWrite()) {   // 如果日志存在且可写，则跳过setup
                // 改用外部存储files目录下的日志文件
                logFile = new File(context.getExternalFilesDir(null), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable throwable) {
                    // empty
                }
            }

            if (!logFile.exists() || !logFile.canWrite()) {
                // 改用内部存储files目录下的日志文件
                logFile = new File(context.getFilesDir(), fileName);
                try {
                    logFile.createNewFile();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    // If the internal files directory fails too, the message is dropped and no
                    // thread or key is set up.
                    return;
                }
            }
            // 已有handler时，为新文件写入密钥记录
            handler = handlers.get(logFile);
            // A switch to a file that already has a thread queues a further key record on that
            // thread, ahead of this message.
            if (null != handler) {
                writeKeyRecord(logFile);
            }
        }

        // 判断是否首次创建，并返回创建好的 handler
        if (null == (handler = handlers.get(logFile)) || null == (secretKey = secretKeys.get(logFile)) || null == (ivSpec = ivSpecs.get(logFile))) {
            // The class lock makes each check-then-put atomic across instances, so instances
            // sharing a file get one thread, one key and one IV.
            synchronized (FileLogDestination.class) {
                if (null == (handler = handlers.get(logFile))) {
                    // The thread is started and never quit; its looper serves every later write
                    // for this file.
                    HandlerThread logThread = new HandlerThread(H1eac45a2._se_v1("").intern());
                    logThread.start();
                    handler = new Handler(logThread.getLooper());
                    handlers.put(logFile, handler);
                }
                if (null == (secretKey = secretKeys.get(logFile))) {
                    try {
                        // If the algorithm is unavailable no key is stored, so the condition above
                        // holds again and the next log call retries.
                        secretKeys.put(logFile, secretKey = CryptTools.generateKey(H1eac45a2._se_v1("").intern(), 128));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                if (null == (ivSpec = ivSpecs.get(logFile))) {
                    // Sixteen random bytes, stored and later written verbatim as the IV field of
                    // the key record.
                    byte[] ivBytes = new SecureRandom().generateSeed(16);
                    ivSpec = new IvParameterSpec(ivBytes);
                    ivSpecs.put(logFile, ivSpec);
                }
            }
            // 密钥注册
            writeKeyRecord(logFile);
        }

        // Captured so that a later change of logFile by another call does not redirect this queued
        // write.
        final File targetFile = logFile;
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream dos = null;
                RandomAccessFile randomFile = null;
                FileLock randomFileLock = null;
                try {
                    randomFile = new RandomAccessFile(targetFile, H1eac45a2._se_v1("").intern());
                    // Blocking exclusive lock on the whole file, which keeps records from other
                    // processes writing the same file from interleaving with this one.
                    randomFileLock = randomFile.getChannel().lock();
                    if (null != randomFileLock && randomFileLock.isValid()) {
                        // The record is appended through a separate stream while the lock is held;
                        // finally flushes and closes this stream before the lock is released.
                        dos = new DataOutputStream(new FileOutputStream(targetFile, true));
                        byte[] digest = CryptTools.digest(H1eac45a2._se_v1("").intern(), secretKey.getEncoded());
                        byte[] encrypt = CryptTools.encrypt(H1eac45a2._se_v1("").intern(), secretKey, ivSpec, msg.getBytes());
                        int encryptLength = encrypt.length;
                        // Message record layout: marker byte 0x70, a digest of the raw key bytes,
                        // a 4-byte big-endian ciphertext length, then the ciphertext.
                        dos.write(0x70);
                        dos.write(digest);
                        dos.writeInt(encryptLength);
                        dos.write(encrypt);
                    }
                } catch (Throwable throwable) {
                    // On any failure the plain message is printed to standard output after a
                    // prefix constant instead of being written.
                    System.out.println(H1eac45a2._se_v1("").intern() + msg);
                    throwable.printStackTrace();
                } finally {
                    if (null != dos) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                    if (null != randomFileLock && randomFileLock.isValid()) {
                        try {
                            randomFileLock.release();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                    if (null != randomFile) {
                        try {
                            randomFile.close();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                }
            }
        });
    }

    // 写入加密后的密钥记录
    private void writeKeyRecord(final File keyFile) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DataOutputStream dos = null;
                RandomAccessFile randomFile = null;
                FileLock randomFileLock = null;
                try {
                    randomFile = new RandomAccessFile(keyFile, H1eac45a2._se_v1("").intern());
                    randomFileLock = randomFile.getChannel().lock();
                    if (null != randomFileLock && randomFileLock.isValid()) {
                        dos = new DataOutputStream(new FileOutputStream(keyFile, true));
                        PublicKey publicKey = CryptTools.parsePublicKey(
                                H1eac45a2._se_v1("").intern(),
                                H1eac45a2._se_v1("").intern()
                        );
                        byte[] encrypt = CryptTools.encrypt(H1eac45a2._se_v1("").intern(), publicKey, secretKey.getEncoded());
                        int encryptLength = encrypt.length;
                        // Key record layout: marker byte 0x00, the 16-byte IV, a 4-byte big-endian
                        // length, then the secret key encrypted with the public key parsed from
                        // two constants.
                        dos.write(0x00);
                        dos.write(ivSpec.getIV());
                        dos.writeInt(encryptLength);
                        dos.write(encrypt);
                    }
                } catch (Throwable throwable) {
                    System.out.println(H1eac45a2._se_v1("").intern());
                    throwable.printStackTrace();
                } finally {
                    if (null != dos) {
                        try {
                            dos.flush();
                            dos.close();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                    if (null != randomFileLock && randomFileLock.isValid()) {
                        try {
                            randomFileLock.release();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                    if (null != randomFile) {
                        try {
                            randomFile.close();
                        } catch (IOException e) {
                            //empty
                        }
                    }
                }
            }
        });
    }

}
