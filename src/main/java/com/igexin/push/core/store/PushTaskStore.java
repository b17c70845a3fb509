/*
 * Keeps one shared in-memory list of pending push tasks and mirrors each change to a database
 * table through tasks queued on TaskExecutor. onLoad rebuilds the list from stored rows and
 * deletes stale ones. addTask applies size and per-type caps, appends, then writes the row.
 * removeTask and updateRecord change the list first and queue the matching delete or update keyed
 * by task id. The list is a CopyOnWriteArrayList, so each loop walks a snapshot while other
 * threads add or remove.
 */
package com.igexin.push.core.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.action4.PushTask;
import com.igexin.push.db.DbTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushTaskStore implements DbListener {
    private static final String tag = "";
    /**
     * Once the list holds this many tasks, addTask stores only types 2 and 7; for example, with
     * 318 tasks a new type 3 task returns without being stored or written.
     */
    private static final int MAX_TASKS = 318;
    /**
     * Applied to type 3 only.
     */
    private static final int MAX_PER_TYPE = 300;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PushTaskStore instance;

    /**
     * Kept in insertion order; removeOldestOfType treats the first match as the earliest added.
     */
    public final List<PushTask> tasks = new CopyOnWriteArrayList<>();

    private PushTaskStore() {
    }

    /**
     * Linear scan over the snapshot, run once for each capped addTask call.
     */
    private int countByType(byte type) {
        int count = 0;
        for (PushTask t : tasks) {
            if (t.type == type) count++;
        }
        return count;
    }

    /**
     * Changes the in-memory task first, then queues an update whose where-argument is the task id;
     * returns false and writes nothing when the id is not in the list.
     */
    private boolean updateRecord(final long taskId, long time) {
        PushTask task = findTask(taskId);
        if (task != null) {
            task.time = time;
            task.count++;
            final ContentValues values = toContentValues(task);
            com.igexin.base.core.task.TaskExecutor.getInstance().execute(new DbTask(values) {
                @Override
                public final void runInDatabase() {
                    database.update(StringDecoder._se_v1("").intern(), contentValues,
                            StringDecoder._se_v1("").intern(), new String[]{String.valueOf(taskId)});
                }
            }, true, true);
            return true;
        }
        return false;
    }

    /**
     * Null in gives null out; the payload's bytes are encoded with ByteCodec, and onLoad decodes
     * them back.
     */
    public static ContentValues toContentValues(PushTask task) {
        if (task == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder._se_v1("").intern(), task.id);
        cv.put(StringDecoder._se_v1("").intern(), com.igexin.support.codec.ByteCodec.encode(task.payload.getBytes()));
        cv.put(StringDecoder._se_v1("").intern(), task.type);
        cv.put(StringDecoder._se_v1("").intern(), task.time);
        cv.put(StringDecoder._se_v1("").intern(), task.count);
        return cv;
    }

    public static PushTaskStore getInstance() {
        if (instance == null) {
            synchronized (PushTaskStore.class) {
                if (instance == null) {
                    instance = new PushTaskStore();
                }
            }
        }
        return instance;
    }

    /**
     * Removes only the first match, which is the earliest added of that type; removeTask also
     * queues the row delete, and any Throwable leaves the list unchanged.
     */
    private void removeOldestOfType(byte type) {
        try {
            PushTask oldest = null;
            for (PushTask t : tasks) {
                if (t.type == type) {
                    oldest = t;
                    break;
                }
            }
            if (oldest != null) {
                removeTask(oldest.id, true);
            }
        } catch (Throwable ignored) {
        }
    }

    private List<PushTask> getTasks() {
        return tasks;
    }

    /**
     * First task with that id, or null.
     */
    public final PushTask findTask(long taskId) {
        for (PushTask t : tasks) {
            if (t.id == taskId) {
                return t;
            }
        }
        return null;
    }

    /**
     * The delete is queued even when the id is not in memory, because onLoad uses this call to
     * drop rows it never loads; the two executor flags get opposite values chosen by background.
     */
    public final void removeTask(final long taskId, boolean background) {
        PushTask found = findTask(taskId);
        if (found != null) {
            tasks.remove(found);
        }
        final ContentValues values = toContentValues(found);
        com.igexin.base.core.task.TaskExecutor.getInstance().execute(new DbTask(values) {
            @Override
            public final void runInDatabase() {
                database.delete(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), new String[]{String.valueOf(taskId)});
            }
        }, background, !background);
    }

    @Override
    public final void onLoad(SQLiteDatabase db) {
        Cursor c = null;
        // Any failure stops the load; tasks added before it stay in the list, and the cursor is
        // closed in finally.
        try {
            c = db.query(StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()},
                    null, null, null, null, null);
            // Read once so every row is aged against the same instant.
            long now = System.currentTimeMillis();
            if (c != null) {
                while (c.moveToNext()) {
                    long id = c.getLong(0);
                    byte[] blob = c.getBlob(1);
                    byte type = (byte) c.getInt(2);
                    long time = c.getLong(3);
                    int count = c.getInt(4);
                    // Drop records older than three days or that reached the retry limit.
                    if ((time != 0 && now - time > 259200000L)
                            || count >= PushConfig.maxResendCount - 1) {
                        removeTask(id, true);
                    } else {
                        PushTask task = new PushTask(id, new String(com.igexin.support.codec.ByteCodec.decode(blob)), type, time);
                        task.count = count;
                        tasks.add(task);
                    }
                }
            }
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Nothing is written in bulk here or in onSave; each list change queues its own row write.
     */
    @Override
    public final void onReset() {
    }

    @Override
    public final void onSave(SQLiteDatabase db) {
    }

    /**
     * Caps: type 3 at 300, types 5 and 8 at 3, type 6 at 10; types 2 and 7 bypass the size cap and
     * replace their earliest entry instead.
     */
    public final void addTask(final PushTask task) {
        // When full, only types 2 and 7 are still accepted.
        if (tasks.size() >= MAX_TASKS
                && task.type != 2 && task.type != 7) {
            return;
        }
        switch (task.type) {
            case 3:
                if (countByType((byte) 3) >= MAX_PER_TYPE) return;
                break;
            case 5:
                // With 3 type-5 tasks stored, a fourth returns silently and nothing is written.
                if (countByType((byte) 5) >= 3) return;
                break;
            case 6:
                if (countByType((byte) 6) >= 10) return;
                break;
            case 8:
                if (countByType((byte) 8) >= 3) return;
                break;
            case 7:
                // With one type-7 task stored, it is removed and its row delete queued, then the
                // new one is added, so the count stays at one.
                removeOldestOfType((byte) 7);
                break;
            case 2:
                removeOldestOfType((byte) 2);
                break;
        }
        // Memory is updated before the write is queued; replace inserts the row or overwrites one
        // with the same key.
        tasks.add(task);
        final ContentValues values = toContentValues(task);
        com.igexin.base.core.task.TaskExecutor.getInstance().execute(new DbTask(values) {
            @Override
            public final void runInDatabase() {
                database.replace(StringDecoder._se_v1("").intern(), null, contentValues);
            }
        }, false, true);
    }

    /**
     * 更新一条上报的发送时间与次数
     */
    public static final class UpdateRecordTask extends DbTask {
        private final long taskId;

        public UpdateRecordTask(PushTaskStore store, ContentValues values, long taskId) {
            super(values);
            this.taskId = taskId;
        }

        @Override
        public final void runInDatabase() {
            // Same update as the one queued by updateRecord: the values given to the constructor,
            // matched on taskId.
            database.update(StringDecoder._se_v1("").intern(), contentValues,
                    StringDecoder._se_v1("").intern(), new String[]{String.valueOf(taskId)});
        }
    }
}
