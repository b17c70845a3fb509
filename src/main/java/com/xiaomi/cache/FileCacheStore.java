/*
 * Buffers CounterRecord values in a caller-supplied two-level map and moves them to and from
 * per-event files. addEntry groups records by event type and name and merges records that share a
 * full key. flushToFile writes each group through CacheFiles.appendCounts to a numbered file under
 * an app-specific external directory, then clears the map. uploadFiles reads every file in a
 * target directory back into lines and passes them on for sending. setCacheMap must be called
 * before addEntry or flushToFile does anything.
 */
package com.xiaomi.cache;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringCodec;

import com.xiaomi.a.a.BaseRecord;
import com.xiaomi.a.a.CounterRecord;
import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ReportFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FileCacheStore implements CacheSink {

    public Context context;

    /**
     * The outer key is event type plus name, and the inner key is the full toKey string; the map
     * comes from the caller and is cleared by flushToFile.
     */
    private HashMap<String, HashMap<String, BaseRecord>> cacheMap;

    public FileCacheStore(Context context) {
        this.context = context;
    }

    @Override
    public final void uploadFiles() {
        String source = StringCodec.decode("").intern();
        String target = StringCodec.decode("").intern();
        ReportFileUtils.prepareDirectory(context, source, target);
        File[] fileArray = ReportFileUtils.listFiles(context, target);
        if (fileArray != null && fileArray.length > 0) {
            for (File file : fileArray) {
                if (file != null) {
                    List<String> contents = CacheFiles.readEntries(file.getAbsolutePath());
                    file.delete();
                    uploadLines(contents);
                }
            }
        }
    }

    @Override
    public final void addEntry(BaseRecord counter) {
        // Input that is not a CounterRecord is ignored, and so is every call until setCacheMap
        // supplies a map.
        if (!(counter instanceof CounterRecord)) {
            return;
        }

        if (cacheMap == null) {
            return;
        }

        CounterRecord counterRecord = (CounterRecord) counter;
        String key = String.valueOf(counterRecord.e) + StringCodec.decode("").intern() + counterRecord.f;
        String hash = CacheFiles.toKey(counterRecord);

        HashMap<String, BaseRecord> cacheItemMap = cacheMap.get(key);
        if (cacheItemMap == null) {
            cacheItemMap = new HashMap<String, BaseRecord>();
        }

        // When a record with the same full key is already cached, the incoming record absorbs its
        // count and c and replaces it. For example, cached values 2 and 7 plus incoming values 1
        // and 3 store the incoming record with 3 and 10.
        CounterRecord cc = (CounterRecord) cacheItemMap.get(hash);
        if (cc != null) {
            counterRecord.count += cc.count;
            counterRecord.c += cc.c;
        }
        cacheItemMap.put(hash, counterRecord);

        // Putting the inner map back attaches a newly created inner map to the outer map.
        cacheMap.put(key, cacheItemMap);
    }

    @Override
    public final void setCacheMap(HashMap<String, HashMap<String, BaseRecord>> cacheMap) {
        this.cacheMap = cacheMap;
    }

    public void uploadLines(List<String> lines) {
        ReportFileUtils.sendMessages(context, lines);
    }

    @Override
    public final void flushToFile() {
        if (cacheMap == null) {
            return;
        }

        if (cacheMap.size() > 0) {
            Set<String> keys = cacheMap.keySet();
            for (String key : keys) {
                HashMap<String, BaseRecord> temporaryMap = cacheMap.get(key);

                if (temporaryMap == null || temporaryMap.size() <= 0) {
                    continue;
                }

                // Every record in one inner map shares type and name, because both form the outer
                // key, so the first record supplies the file name.
                BaseRecord[] data = new BaseRecord[temporaryMap.size()];
                temporaryMap.values().toArray(data);

                BaseRecord m = data[0];
                int eventType = m.e;
                String eventName = m.f;
                // Stays empty when the type is zero or less or the name is empty.
                String headLine = "";
                if (eventType > 0 && !TextUtils.isEmpty(eventName)) {
                    headLine = String.valueOf(eventType) + StringCodec.decode("").intern() + eventName;
                }

                // When no external directory is returned, only a warning is logged and this group
                // is not written.
                File ceFile = this.context.getExternalFilesDir(StringCodec.decode("").intern());
                String preFilePath = null;
                if (ceFile == null) {
                    Logger.logWarning(StringCodec.decode("").intern());
                } else {
                    if (!ceFile.exists()) {
                        ceFile.mkdirs();
                    }
                    File file = new File(ceFile, headLine);
                    preFilePath = file.getAbsolutePath();
                }
                String entryFilePath = null;
                if (!TextUtils.isEmpty(preFilePath)) {
                    // try numbered file names until one is usable
                    for(int i=0; i<20; ++i){
                        // Suffixes 0 through 19 are appended directly to the path, giving for
                        // example name0 and name1; if none passes isWritable, the group is not
                        // written.
                        String sd = preFilePath + i;
                        if(ReportFileUtils.isWritable(this.context, sd)){
                            entryFilePath = sd;
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(entryFilePath)) {
                    CacheFiles.appendCounts(entryFilePath, data);
                }
            }
        }

        // The map is cleared after every group has been attempted, so records from a group that
        // found no writable file are dropped from memory.
        cacheMap.clear();
    }
}
