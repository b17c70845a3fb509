/*
 * Checks that one HMSLog.w call reaches two places. Android logcat gets it with its tag, priority
 * and message, and the LogcatPrinter's chained next printer gets the formatted record.
 */
package com.huawei.hms.support.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.huawei.hms.base.log.LogPrinter;
import com.huawei.hms.base.log.Logger2;
import com.huawei.hms.base.log.LogcatPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HMSLogTest {
    @Test
    public void logLineReachesLogcatWithFormattedRecord() {
        List<String> records = new ArrayList<>();
        LogcatPrinter logcat = (LogcatPrinter) Logger2.printer;
        // The chained printer only collects the formatted string; init stays empty because only
        // println is exercised.
        logcat.next = new LogPrinter() {
            @Override public void init(android.content.Context context, String path) { }
            @Override public void println(String formatted, int priority, String header, String content) {
                records.add(formatted);
            }
        };
        try {
            HMSLog.w("HmsTag", "hello");
        } finally {
            // Cleared in finally because Logger2.printer is static and shared, so a collector left
            // attached would keep receiving lines in later tests.
            logcat.next = null;
        }
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("HmsTag").get(0);
        assertEquals(Log.WARN, item.type);
        assertEquals("hello", item.msg);
        assertEquals(1, records.size());
        assertTrue(records.get(0), records.get(0).startsWith("[ /HmsTag/") && records.get(0).endsWith("] hello\n"));
    }
}
