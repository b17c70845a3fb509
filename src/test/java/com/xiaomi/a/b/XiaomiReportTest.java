/*
 * Tests the report cache as the SDK's initialiser sets it up. setUp clears ReportManager's static
 * instance so each test gets a fresh manager, initialises ReportClient with events and perf
 * enabled, and waits for the first upload run to store a time. Reports go through ReportClient
 * onto the manager's executor. drain() waits on that executor so the in-memory event and counter
 * maps can be checked. Upload tasks are then run by hand to see which cache files they delete and
 * what ReportChannel.sent records.
 */
package com.xiaomi.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.a.a.CounterRecord;
import com.xiaomi.a.a.BaseRecord;
import com.xiaomi.cache.FileCacheStore;
import com.xiaomi.cache.MessageCache;
import com.xiaomi.push.ReportChannel;
import com.xiaomi.push.EventUploadTask;
import com.xiaomi.push.CounterUploadTask;
import com.xiaomi.push.TimePreferences;
import com.xiaomi.push.JobScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Xiaomi report cache, set up as the push SDK's initialiser does. Hidden strings make every lock-file open
 * throw (RandomAccessFile mode ""), so no cache file is written or read: the in-memory maps are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiReportTest {
    private Context context;
    private ReportManager manager;

    @Before
    public void setUp() throws Exception {
        // Resetting the singleton by reflection keeps one test's manager and maps out of the next;
        // clearing ReportChannel.sent does the same for sent messages.
        Field single = ReportManager.class.getDeclaredField("instance");
        single.setAccessible(true);
        single.set(null, null);
        ReportChannel.sent.clear();
        context = RuntimeEnvironment.getApplication();
        com.xiaomi.a.a.Config config = new com.xiaomi.a.a.Config.Builder().setEnabled(true).setEventEnabled(true).setPerfEnabled(true).build(context);
        ReportClient.init(context, config, new MessageCache(context), new FileCacheStore(context));
        manager = ReportManager.getInstance(context);
        // Setup returns only once a positive time is stored by the upload that init starts, so
        // later assertions don't race that run.
        waitFor(() -> TimePreferences.getInstance(context).getLong("", "") > 0, 5000);
        drain();
    }

    @Test
    public void setupRunsTheUploadAndHoldsItsJobSlot() {
        assertTrue(TimePreferences.getInstance(context).getLong("", "") > 0);
        // A second schedule of the periodic event upload (1800) is refused, because init already
        // holds that job slot.
        assertFalse(JobScheduler.getInstance(context).schedulePeriodic(new EventUploadTask(context), 1800, 0));
    }

    @Test
    public void tenEventsAreFlushedAtOnce() throws Exception {
        // Nine events stay below the flush point and sit under key "1000".
        for (int n = 0; n < 9; n++) {
            ReportClient.reportEvent(context, manager.newEventRecord("event " + n));
        }
        drain();
        assertEquals(9, manager.eventMap.get("1000").size());
        // The tenth event flushes the map. The cache file is created but stays zero length.
        ReportClient.reportEvent(context, manager.newEventRecord("event 9"));
        drain();
        assertTrue(manager.eventMap.isEmpty());
        File cacheFile = new File(context.getExternalFilesDir(null), "10000");
        assertTrue(cacheFile.exists());
        assertEquals(0, cacheFile.length());
    }

    @Test
    public void fewerEventsAreFlushedAfterTheDelay() throws Exception {
        ReportClient.reportEvent(context, manager.newEventRecord("one event"));
        drain();
        assertEquals(1, manager.eventMap.get("1000").size());
        // A single event is not flushed at once; a delayed flush empties the map within the 15
        // second wait.
        waitFor(() -> manager.eventMap.isEmpty(), 15000);
    }

    @Test
    public void countersAreMergedPerKeyAndFlushedAtTen() throws Exception {
        // Counters with the same type 7 and name merge under key "7open": counts 2+3 give 5 and
        // totals 50+70 give 120. "close" stays a separate entry.
        ReportClient.reportCounter(context, counter("open", 2, 50));
        ReportClient.reportCounter(context, counter("open", 3, 70));
        ReportClient.reportCounter(context, counter("close", 1, 10));
        drain();
        HashMap<String, BaseRecord> open = manager.counterMap.get("7open");
        assertEquals(1, open.size());
        CounterRecord merged = (CounterRecord) open.values().iterator().next();
        assertEquals(5, merged.count);
        assertEquals(120, merged.c);
        assertEquals(1, manager.counterMap.get("7close").size());
        // This brings the summed counts to 2+3+1+4 = 10, which flushes and empties the counter
        // map.
        ReportClient.reportCounter(context, counter("close", 4, 40));
        drain();
        assertTrue(manager.counterMap.isEmpty());
    }

    @Test
    public void uploadsSendTheOversizedFileWarningAndDeleteTheFiles() throws Exception {
        File dir = context.getExternalFilesDir(null);
        File small = new File(dir, "10000");
        File big = new File(dir, "10001");
        try (RandomAccessFile file = new RandomAccessFile(small, "rw")) {
            file.write(new byte[]{1, 2, 3, 4});
        }
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 5242881 is one byte over 5 × 1024 × 1024 = 5242880, so this file counts as
            // oversized.
            file.setLength(5242881L);
        }
        new EventUploadTask(context).run();
        drain();
        assertFalse(small.exists());
        assertFalse(big.exists());
        assertEquals(1, ReportChannel.sent.size());
        // Both files are deleted. The only message sent starts with the oversized file's name
        // "10001", and nothing is sent for the 4-byte file.
        assertTrue(ReportChannel.sent.get(0), ReportChannel.sent.get(0).startsWith("{\"\":\"10001"));

        File counts = new File(dir, "7open0");
        assertTrue(counts.createNewFile());
        // The counter upload deletes "7open0" and sends nothing, so the sent count stays at 1.
        new CounterUploadTask(context).run();
        drain();
        assertFalse(counts.exists());
        assertEquals(1, ReportChannel.sent.size());
    }

    /**
     * Builds a counter record of type 7. The maps key it as type followed by name, e.g. "7open".
     */
    private static CounterRecord counter(String name, long count, long total) {
        CounterRecord record = new CounterRecord();
        record.e = 7;
        record.f = name;
        record.count = count;
        record.c = total;
        return record;
    }

    private void drain() throws Exception {
        // Blocks until an empty task submitted to the manager's executor has completed. The tests
        // rely on this to read the maps after their reports are handled.
        ReportManager.getExecutor(manager).submit(() -> { }).get();
    }

    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        // Polls every 50 ms and fails with "timed out" once the deadline has passed.
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
