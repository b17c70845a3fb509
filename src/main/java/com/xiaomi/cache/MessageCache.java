/*
 * Records are buffered per key in a map supplied from outside, appended to numbered files under
 * external storage, and later read back, sent and deleted. On disk each record is a frame of a
 * 4-byte marker, a 4-byte length and a payload. The payload holds the plain string bytes when the
 * report config's enabled flag is off; when it is on, the payload is Base64-encoded and then
 * encrypted with a key derived from the device ID. Both writing and reading a cache file hold an
 * exclusive FileLock on a sibling lock file. setItemMap must be called first, because addItem and
 * flushItems do nothing while the map is null.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Base64;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.a.a.BaseRecord;
import com.xiaomi.a.a.EventRecord;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ByteConverter;
import com.xiaomi.push.ByteStringUtils;
import com.xiaomi.push.CryptoUtils;
import com.xiaomi.push.IOUtils;
import com.xiaomi.push.ReportFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 默认缓存落地文件的实现，采用的方式是每条数据都单独写，且多条写是一个事务（使用RandomAccessFile实现）<br/>
 */
public class MessageCache implements CacheStore {
    // 每条记录前写入的魔数
    private static final int MAGIC_NUMBER = -573785174;
    // 单条记录的最大字节数
    private static final int MAX_ITEM_SIZE = 4096;
    // 缓存文件的最大字节数（5M）
    private static final long MAX_SIZE_IN_BYTES_OF_REPORT_FILE = 5242880L;

    public Context context;
    /**
     * Holds the reference passed to setItemMap rather than a copy made here. flushItems clears it
     * once every key has been tried.
     */
    private HashMap<String, ArrayList<BaseRecord>> itemMap;

    public MessageCache(Context context) {
        this.context = context;
    }

    /**
     * Reverses encodeString. Both methods read the enabled flag at call time, so stored bytes
     * decode correctly only if the flag has the same value as when they were written.
     */
    private String decodeBytes(byte[] bytes) {
        if (bytes.length <= 0) {
            return null;
        }
        if (!com.xiaomi.a.b.ReportManager.getInstance(context).getConfig().enabled) {
            return ByteStringUtils.bytesToString(bytes);
        } else {
            // With no device ID there is no key, so the record yields null and loadMessages skips
            // it.
            String deviceID = ReportFileUtils.getDeviceId(context);
            if (TextUtils.isEmpty(deviceID)) {
                return null;
            }
            byte[] key = ReportFileUtils.getKeyBytes(deviceID);
            if (key != null && key.length > 0) {
                try {
                    // Decrypts first and then Base64-decodes, which undoes encodeString's
                    // Base64-then-encrypt order.
                    return ByteStringUtils.bytesToString(Base64.decode(CryptoUtils.decrypt(key, bytes), Base64.NO_WRAP));
                } catch (InvalidAlgorithmParameterException | NoSuchAlgorithmException | InvalidKeyException |
                        NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException e) {
                    Logger.logThrowable(e);
                }
            }
            return null;
        }
    }

    /**
     * 读取指定文件路径对应的信息列表
     */
    private List<String> loadMessages(String path) {
        // Parses frames one after another. The first malformed frame, or any exception, ends
        // reading and returns only the records parsed before it.
        List<String> list = new ArrayList<String>();
        FileInputStream inputStream = null;
        byte[] magicNumberBuffer = new byte[4];
        byte[] sizeBuffer = new byte[4];

        try {
            inputStream = new FileInputStream(new File(path));
            while (true) {
                int readMagicResult = inputStream.read(magicNumberBuffer);
                if (readMagicResult == -1) {//流被读完
                    break;
                }
                // A short read of the marker, or a marker that differs from MAGIC_NUMBER, means
                // the stream is no longer aligned on a frame boundary.
                if (readMagicResult != 4 || ByteConverter.toInt(magicNumberBuffer) != MAGIC_NUMBER) {//检测魔数是否正常
                    String reason = StringCodec._se_v1("").intern();
                    Logger.warn(reason);
                    break;
                }
                //魔数检测通过后，读取文件中对应的数据长度
                int readLenRet = inputStream.read(sizeBuffer);
                if (readLenRet == -1) {//流被读完
                    break;
                }
                if (readLenRet != 4) {//检测长度是否正常
                    String reason = StringCodec._se_v1("").intern();
                    Logger.warn(reason);
                    break;
                }
                int dataLengthInFile = ByteConverter.toInt(sizeBuffer);
                // The writer uses the same 1..MAX_ITEM_SIZE bound, so a corrupt length cannot
                // force a huge allocation.
                if (dataLengthInFile <= 0 || dataLengthInFile > MAX_ITEM_SIZE) {//检测长度的合法性
                    String reason = StringCodec._se_v1("").intern();
                    Logger.warn(reason);
                    break;
                }
                //长度检测通过后，读取这么多字节，并校验字节数目是否符合规范
                byte[] dataWrite = new byte[dataLengthInFile];
                // A single read must fill the whole buffer; a partial read is treated as a
                // truncated file.
                int dataReadLen = inputStream.read(dataWrite);
                if (dataReadLen != dataLengthInFile) {
                    String reason = StringCodec._se_v1("").intern();
                    Logger.warn(reason);
                    break;
                }
                //读取合规，解密成原始字符串，再加入到消息数组中
                String decodedMsgItem = decodeBytes(dataWrite);
                // A payload that decodes to null or empty is dropped, but reading still continues
                // with the next frame.
                if (!TextUtils.isEmpty(decodedMsgItem)) {
                    list.add(decodedMsgItem);
                }
            }
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            // 关闭流
            IOUtils.closeQuietly(inputStream);
        }
        return list;
    }

    /**
     * Accepts a null or already released lock, and closes the RandomAccessFile in every case.
     */
    private static void releaseFileLock(RandomAccessFile lockFile, FileLock fileLock) {
        if (fileLock != null && fileLock.isValid()) {
            try {
                fileLock.release();
            } catch (IOException e) {
                Logger.logThrowable(e);
            }
        }
        IOUtils.closeQuietly(lockFile);
    }

    /**
     * @return 返回未写入的事件记录
     */
    private BaseRecord[] writeItems(BaseRecord[] items) {
        RandomAccessFile lockFile = null;
        FileLock lock = null;
        BufferedOutputStream bos = null;
        //获取要存取的文件名,补充缓存的子文件夹路径
        String filePath = null;
        // The caller must pass a non-null first element. A leftover array returned below also
        // starts with a non-null record, because null items are skipped before that point.
        BaseRecord firstRecord = items[0];
        // getExternalFilesDir can return null, and then no path is found.
        File filesDir = this.context.getExternalFilesDir(StringCodec._se_v1("").intern());
        String tempFileName = String.valueOf(firstRecord.e);
        if (filesDir != null) {
            String parentFilePath = filesDir.getAbsolutePath() + File.separator + tempFileName;
            // Tries the directory plus the key plus an index from 0 to 99, taking the first name
            // that ReportFileUtils.isWritable accepts. For example, key "7" with i=12 gives
            // ".../712".
            for (int i = 0; i < 100; i++) {
                tempFileName = parentFilePath + i;
                if (ReportFileUtils.isWritable(context, tempFileName)) {
                    filePath = tempFileName;
                    break;
                }
            }
        }
        // Returning null here tells flushItems that the batch is finished, so these records are
        // not written.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        try {
            File temp = new File(filePath + StringCodec._se_v1("").intern());
            IOUtils.createFile(temp);
            lockFile = new RandomAccessFile(temp, StringCodec._se_v1("").intern());
            // Blocks until no other holder has a lock on this lock file.
            lock = lockFile.getChannel().lock();
            File writeFile = new File(filePath);
            // Opens in append mode, so frames from earlier flushes stay in the file.
            bos = new BufferedOutputStream(new FileOutputStream(writeFile, true));
            for (int n = 0; n < items.length; n++) {
                BaseRecord item = items[n];
                if (item == null) {
                    continue;
                }
                byte[] data = encodeString(item.b());

                // An empty or oversized payload is skipped rather than written, so it can never
                // fail the reader's length check.
                if (data == null || data.length <= 0 || data.length > MAX_ITEM_SIZE) {//数据无效或者超过最大长度，直接忽略
                    String reason = StringCodec._se_v1("").intern();
                    Logger.warn(reason);
                    continue;
                }
                // Writability is checked again before each frame. For example, 10 items that stop
                // at n=4 return the 6 records from index 4 onward for another attempt.
                if (ReportFileUtils.isWritable(context, filePath)) {
                    bos.write(ByteConverter.toBytes(MAGIC_NUMBER));//写入魔数
                    bos.write(ByteConverter.toBytes(data.length));//写入数据长度
                    bos.write(data);//写入加密后的数据（如果加密的话）
                    // Flushing after each frame pushes it to the file as a whole record before the
                    // next writability check.
                    bos.flush();
                } else {
                    //将剩余的部分整体返回
                    int leaveCount = items.length - n;
                    BaseRecord[] leaveItems = new BaseRecord[leaveCount];
                    System.arraycopy(items, n, leaveItems, 0, leaveCount);
                    return leaveItems;
                }
            }
        } catch (Exception e) {
            // After an exception the method falls through to return null, so the rest of the batch
            // is not retried.
            Logger.logError(StringCodec._se_v1("").intern(), e);
        } finally {
            // 关闭流
            IOUtils.closeQuietly(bos);
            releaseFileLock(lockFile, lock);
        }
        //完整写入一遍，表示无需返回剩余的项（为空时表示整体写入完成，否在需要重新写入）
        return null;
    }

    /**
     * 将字符串进行加密处理
     */
    private byte[] encodeString(String src) {
        // Returns null for an empty input, and in encrypted mode also for a missing device ID,
        // data of one byte or less, a missing key, or a failed encryption.
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        if (!com.xiaomi.a.b.ReportManager.getInstance(context).getConfig().enabled) {
            return ByteStringUtils.stringToBytes(src);
        }
        String deviceID = ReportFileUtils.getDeviceId(context);
        byte[] dataBytes = ByteStringUtils.stringToBytes(src);
        if (TextUtils.isEmpty(deviceID) || dataBytes == null || dataBytes.length <= 1) {
            return null;
        }
        byte[] key = ReportFileUtils.getKeyBytes(deviceID);
        try {
            if (key == null || key.length <= 1) {
                return null;
            }
            // Base64-encodes the data before encrypting it, and decodeBytes undoes these steps in
            // reverse order.
            return CryptoUtils.encrypt(key, Base64.encode(dataBytes, Base64.NO_WRAP));
        } catch (Exception e) {
            Logger.logThrowable(e);
        }
        return null;
    }

    /**
     * Runs each cached file through one of two paths. A file over 5 MiB is reported through a new
     * event and deleted unread. Any other file is locked, loaded, sent and then deleted.
     */
    @Override
    public final void processCacheFiles() {
        //获取缓存的子文件夹名称
        String dirName = StringCodec._se_v1("").intern();
        String cacheDirFullPath = StringCodec._se_v1("").intern();

        //确保路径存在，如果不存在就创建
        ReportFileUtils.prepareDirectory(context, dirName, cacheDirFullPath);

        //读取该目录下所有的文件，依次发送消息并加以删除
        File[] cacheFiles = ReportFileUtils.listFiles(context, cacheDirFullPath);

        if (cacheFiles != null && cacheFiles.length > 0) {
            for (File file : cacheFiles) {
                if (file == null) {
                    continue;
                }
                RandomAccessFile lockFile = null;
                FileLock lock = null;
                File temp = null;
                try {
                    //检测文件是否过大，是的话发送提示后删除
                    if (file.length() > MAX_SIZE_IN_BYTES_OF_REPORT_FILE) {
                        //上报大小警告
                        Logger.warn(new StringBuilder(StringCodec._se_v1("").intern()).append(file.getName()).append(StringCodec._se_v1("").intern()).append(file.length()).toString());
                        String fileName = file.getName();
                        String formatFileSize = Formatter.formatFileSize(context, file.length());
                        // The warning event is built with the file name and a human-readable size,
                        // then sent at once instead of being cached.
                        EventRecord event = com.xiaomi.a.b.ReportManager.getInstance(context).newEventRecord(new StringBuilder(StringCodec._se_v1("").intern()).append(fileName).append(StringCodec._se_v1("").intern()).append(formatFileSize).toString());
                        //添加到发送队列
                        List<String> toSend = new ArrayList<>();
                        toSend.add(event.b());
                        this.sendMessages(toSend);
                        //删除此过大的文件
                        file.delete();
                        continue;
                    }

                    String fileAbsPath = file.getAbsolutePath();

                    // The lock file is a sibling of the data file and is deleted in finally after
                    // the lock is released.
                    temp = new File(fileAbsPath + StringCodec._se_v1("").intern());
                    IOUtils.createFile(temp);
                    lockFile = new RandomAccessFile(temp, StringCodec._se_v1("").intern());
                    lock = lockFile.getChannel().lock();

                    //加载文件中的消息数组
                    List<String> msgArray = loadMessages(fileAbsPath);
                    //发送消息
                    sendMessages(msgArray);

                    //删除此文件
                    file.delete();

                } catch (Exception e) {
                    Logger.logThrowable(e);
                } finally {
                    releaseFileLock(lockFile, lock);
                    if (temp != null) {
                        temp.delete();
                    }
                }
            }
        }
    }

    /**
     * Accepts only EventRecord items and groups them under the string form of their e field.
     */
    @Override
    public final void addItem(BaseRecord item) {
        if (!(item instanceof EventRecord)) {
            return;
        }

        if (itemMap == null) {
            return;
        }

        EventRecord eventItem = (EventRecord) item;
        String key = String.valueOf(eventItem.e);
        ArrayList<BaseRecord> array = itemMap.get(key);
        // The first record for a key creates its list. The put that follows stores the list for
        // both new and existing keys.
        if (array == null) {
            array = new ArrayList<BaseRecord>();
        }
        array.add(eventItem);
        itemMap.put(key, array);
    }

    @Override
    public final void setItemMap(HashMap<String, ArrayList<BaseRecord>> itemMap) {
        this.itemMap = itemMap;
    }

    /**
     * Both sending paths in processCacheFiles go through this method, so subclasses can override
     * it to change delivery.
     */
    public void sendMessages(List<String> msgArray) {
        ReportFileUtils.sendMessages(context, msgArray);
    }

    @Override
    public final void flushItems() {
        if (itemMap == null) {
            return;
        }

        if (itemMap.size() > 0) {
            Iterator<String> itor = itemMap.keySet().iterator();
            while (itor.hasNext()) {
                String key = itor.next();
                ArrayList<BaseRecord> array = itemMap.get(key);
                if (array != null && array.size() > 0) {
                    //尝试将缓存写入到文件
                    BaseRecord[] writeItems = new BaseRecord[array.size()];
                    array.toArray(writeItems);

                    // This check stops writeItems from dereferencing a null first element.
                    if (writeItems.length == 0 || writeItems[0] == null) {
                        String eventDescription = StringCodec._se_v1("").intern();
                        Logger.log(eventDescription);
                        continue;
                    }
                    // Each pass may pick a different numbered file. The loop ends when writeItems
                    // reports no leftovers by returning null or an empty array, or a leftover
                    // array whose first element is null.
                    do {
                        writeItems = writeItems(writeItems);
                    } while (!(writeItems == null || writeItems.length <= 0 || writeItems[0] == null));
                }
            }
        }
        // Clearing runs after all keys, including keys whose records writeItems gave up on by
        // returning null.
        itemMap.clear();
    }
}
