/*
 * Checks the SDK's debug file log and its job wake-up. Logged lines collect in the flusher's
 * pending buffer until the flusher runs, which creates a file named after the package in the app's
 * files directory and empties the buffer. A wake-up job for an app activity is refused.
 */
package com.igexin.base.filelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.igexin.b.a.log.PushLog;
import com.igexin.base.job.JobDispatcher;
import com.igexin.push.core.ServiceResolver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LogFileTest {
    @Test
    public void debugLogIsFlushedToTheSdkFile() {
        Context context = RuntimeEnvironment.getApplication();
        ServiceResolver.appContext = context;
        // debug is static, so it is switched off again at the end of the test.
        PushLog.debug = true;
        for (int i = 0; i < 10; i++) {
            PushLog.log("line %d", i);
        }
        // All ten lines sit in the first pending log file's buffer until a flush.
        LogFile logFile = LogFlusher.getInstance().pendingLogs.get(0);
        assertEquals(10, logFile.buffer.size());
        // Calling run directly flushes on the test thread, so the checks below need no waiting.
        LogFlusher.getInstance().run();
        File file = new File(context.getFilesDir(), context.getPackageName());
        // the file's open mode is hidden (""): the file is made but nothing is written
        assertTrue(file.isFile());
        assertEquals(0L, file.length());
        assertEquals(0, logFile.buffer.size());
        PushLog.debug = false;
    }

    @Test
    public void jobWakeUpIsRefusedWhileTheSchedulerServiceIsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(new ComponentName(context, "unnamed.MainActivity"));
        // scheduleJob returns false, so no job is scheduled for this intent.
        assertEquals(false, JobDispatcher.getInstance().scheduleJob(context, intent));
    }
}
