/*
 * Keeps per-event counter totals in plain text files, one line per record key holding that key and
 * a count-and-total pair. appendCounts merges incoming CounterRecord values into a file: it reads
 * the file into a map, adds matching entries and rewrites the file. readEntries parses a file back
 * into records and returns each as the string from b(). Both take an exclusive lock on a companion
 * file, named by appending a decoded suffix to the data path, before touching the data file. toKey
 * and parseEntry build and split the same four-field record key.
 */
package com.xiaomi.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.a.a.BaseRecord;
import com.xiaomi.a.a.CounterRecord;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.IOUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CacheFiles {
    /**
     * Joins e, f, g and a in that order with one decoded separator; parseEntry splits keys back in
     * the same order, so the two must change together.
     */
    public static String toKey(CounterRecord counterRecord) {
        String separator = StringCodec.decode("").intern();
        return String.valueOf(counterRecord.e) + separator + counterRecord.f + separator + counterRecord.g + separator + counterRecord.a;
    }

    /**
     * Returns an empty list when the path is empty or the file is missing; otherwise it returns
     * one string per line whose key and counts both parse, and skips malformed lines.
     */
    public static List<String> readEntries(String preFilePath) {
        List<String> uploadList = new ArrayList<String>();
        if (TextUtils.isEmpty(preFilePath)) {
            return uploadList;
        }

        File preFile = new File(preFilePath);
        if (!preFile.exists()) {
            return uploadList;
        }

        FileLock fileLock = null;
        BufferedReader bufferedReader = null;
        RandomAccessFile randomAccessFile = null;
        File fileCompute = null;
        try {
            // The lock is taken on the same companion file that appendCounts locks, so a read on
            // this path waits while a merge on it is in progress.
            fileCompute = new File(preFilePath + StringCodec.decode("").intern());
            IOUtils.createFile(fileCompute);
            randomAccessFile = new RandomAccessFile(fileCompute, StringCodec.decode("").intern());
            // Blocks until the exclusive lock is granted.
            fileLock = randomAccessFile.getChannel().lock();
            bufferedReader = new BufferedReader(new FileReader(preFilePath));
            String readLine;
            while ((readLine = bufferedReader.readLine()) != null) {
                // Each line is expected as a key part followed by a counts part; lines with fewer
                // than two parts or an empty first or second part are ignored.
                String[] contents = readLine.split(StringCodec.decode("").intern());
                if (contents.length < 2 || TextUtils.isEmpty(contents[0]) || TextUtils.isEmpty(contents[1])) {
                    continue;
                }

                CounterRecord cr = parseEntry(contents[0]);
                long[] counters;

                // A line becomes a record only when both the key and the counts parse; a null from
                // parseCounts drops the line.
                if (cr != null && (counters = parseCounts(contents[1])) != null) {
                    cr.count = counters[0];
                    cr.c = counters[1];
                } else {
                    cr = null;
                }

                if (cr != null) {
                    uploadList.add(cr.b());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            // The lock is released before the streams close, and the companion file is deleted
            // whenever it was created, even after a read error.
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException ioException) {
                    Logger.logException(ioException);
                }
            }

            IOUtils.closeQuietly(randomAccessFile);
            IOUtils.closeQuietly(bufferedReader);
            if (fileCompute != null) {
                fileCompute.delete();
            }
        }

        return uploadList;
    }

    /**
     * Reads key-to-counts text pairs without taking the lock, so the caller is expected to hold
     * it. On duplicate keys the later line wins, and a missing file or an empty path yields an
     * empty map.
     */
    private static HashMap<String, String> readMap(String preFilePath) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (TextUtils.isEmpty(preFilePath)) {
            return map;
        }
        File file = new File(preFilePath);
        if (!file.exists()) {
            return map;
        }

        BufferedReader bufferedReader = null;
        String readLine;
        try {
            bufferedReader = new BufferedReader(new FileReader(preFilePath));
            while ((readLine = bufferedReader.readLine()) != null) {
                String[] contents = readLine.split(StringCodec.decode("").intern());
                if (contents.length < 2 || TextUtils.isEmpty(contents[0]) || TextUtils.isEmpty(contents[1])) {
                    continue;
                }
                String key = contents[0];
                String text = contents[1];
                map.put(key, text);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            IOUtils.closeQuietly(bufferedReader);
        }

        return map;
    }

    /**
     * Rewrites the file with one line per map entry, in HashMap iteration order. A null or empty
     * map returns early and leaves any existing file untouched.
     */
    private static void writeMap(String outFilePath, HashMap<String, String> inMap) {
        if (TextUtils.isEmpty(outFilePath)) {
            return;
        }
        if (inMap == null || inMap.size() == 0) {
            return;
        }

        File file = new File(outFilePath);
        if (file.exists()) {
            file.delete();
        }

        BufferedWriter bufferedWriter = null;
        try {
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            Iterator<String> iterator = inMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String text = inMap.get(key);
                bufferedWriter.write(key + StringCodec.decode("").intern() + text);
                bufferedWriter.newLine();
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            IOUtils.closeQuietly(bufferedWriter);
        }
    }

    /**
     * Adds the records' count and total to those already stored in the file, one record key per line.
     **/
    public static void appendCounts(String preFilePath, BaseRecord[] records) {
        // An empty array or an empty path returns before any file is touched.
        if (records.length <= 0) {
            return;
        }
        if (TextUtils.isEmpty(preFilePath)) {
            return;
        }

        FileLock fileLock = null;
        RandomAccessFile randomAccessFile = null;
        File fileCompute = null;
        try {
            fileCompute = new File(preFilePath + StringCodec.decode("").intern());
            IOUtils.createFile(fileCompute);
            randomAccessFile = new RandomAccessFile(fileCompute, StringCodec.decode("").intern());
            // The lock is held across the whole read, merge and write, so readEntries on the same
            // path waits until the rewritten file is complete.
            fileLock = randomAccessFile.getChannel().lock();

            HashMap<String, String> temporaryMap = readMap(preFilePath);
            for (BaseRecord record : records) {
                if (record == null) {
                    continue;
                }

                String eventKey = toKey((CounterRecord) record);
                long count = ((CounterRecord) record).count;
                long total = ((CounterRecord) record).c;

                // Records with an empty key, a count of zero or less, or a negative total are
                // skipped.
                if (TextUtils.isEmpty(eventKey) || count <= 0 || total < 0) {
                    continue;
                }

                String eventValue = temporaryMap.get(eventKey);
                if (TextUtils.isEmpty(eventValue)) {
                    temporaryMap.put(eventKey, String.valueOf(count) + StringCodec.decode("").intern() + total);
                } else {
                    long[] counters = parseCounts(eventValue);
                    // A stored value that fails to parse, or parses to a non-positive count or a
                    // negative total, is overwritten by the new pair instead of being added to.
                    // parseCounts gives 0 and 0 when the value lacks two parts, so such a value
                    // falls into this case.
                    if (counters == null || counters[0] <= 0 || counters[1] < 0) {
                        temporaryMap.put(eventKey, String.valueOf(count) + StringCodec.decode("").intern() + total);
                    } else {
                        // Example: a stored count of 3 with a total of 10, plus a record with a
                        // count of 2 and a total of 5, becomes a count of 5 and a total of 15.
                        count = count + counters[0];
                        total = total + counters[1];
                        temporaryMap.put(eventKey, String.valueOf(count) + StringCodec.decode("").intern() + total);
                    }
                }
            }

            // Keys already in the file but absent from the records are written back unchanged,
            // because the map started from the file's contents.
            writeMap(preFilePath, temporaryMap);

        } catch (Throwable e) {
            // Any Throwable is only logged; if it occurs before writeMap, the file keeps its
            // previous contents.
            Logger.logInfo(StringCodec.decode("").intern());
        } finally {
            if (fileLock != null && fileLock.isValid()) {
                try {
                    fileLock.release();
                } catch (IOException ioException) {
                    Logger.logException(ioException);
                }
            }
            IOUtils.closeQuietly(randomAccessFile);
        }
    }

    /**
     * Splits the counts text into count and total. It returns {0, 0} when there are fewer than two
     * parts and null when either part is not a valid long; for example, parts 3 and 10 yield {3,
     * 10}.
     */
    private static long[] parseCounts(String counts) {
        long[] count_total = new long[2];

        try {
            String[] vs = counts.split(StringCodec.decode("").intern());
            if (vs.length < 2) {
                return count_total;
            }
            count_total[0] = Long.parseLong(vs[0].trim());
            count_total[1] = Long.parseLong(vs[1].trim());
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }

        return count_total;
    }

    /**
     * Rebuilds a CounterRecord from a key made by toKey: parts 0, 2 and 3 are parsed as ints into
     * e, g and a, and part 1 goes into f. Fewer than four parts or any empty part leaves the
     * result null.
     */
    private static CounterRecord parseEntry(String entry) {
        CounterRecord cr = null;
        try {
            String[] items = TextUtils.isEmpty(entry) ? null : entry.split(StringCodec.decode("").intern());
            if (items != null && items.length >= 4) {
                if (!TextUtils.isEmpty(items[0])) {
                    if (!TextUtils.isEmpty(items[1])) {
                        if (!TextUtils.isEmpty(items[2])) {
                            if (!TextUtils.isEmpty(items[3])) {
                                cr = new CounterRecord();

                                cr.e = Integer.parseInt(items[0]);
                                cr.f = items[1];
                                cr.g = Integer.parseInt(items[2]);
                                cr.a = Integer.parseInt(items[3]);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logInfo(StringCodec.decode("").intern());
        }

        return cr;
    }
}
