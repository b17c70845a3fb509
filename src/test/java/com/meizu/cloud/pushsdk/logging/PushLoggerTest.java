package com.meizu.cloud.pushsdk.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.logging.reflect.Host;
import com.meizu.cloud.pushsdk.logging.timer.AlarmTimer;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushLoggerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debugLoggerRecordsReachTheLogDirectoryButTheHiddenFileNameLeavesItEmpty() {
        PushLogger.getInstance().init(context);
        PushLogger.getInstance().setDebugEnabled(true);
        DebugLogger.i("tag", "message");
        assertEquals("message", ShadowLog.getLogsForTag("tag").get(0).msg);
        DebugLogger.e("tag", "failure", new IllegalStateException());
        PushLogger.getInstance().flush(false);
        // The directory is made; the file name is "", so the "file" is the directory and nothing is written.
        File dir = new File(MzSystemUtils.getDocumentsPath(context) + context.getPackageName());
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);
    }

    @Test
    public void reflectiveLookupsGiveNothingUnderHiddenNamesAndCallRealStatics() {
        assertNull(DeviceIdHelper.getDeviceId(context));
        assertNull(SystemPropertyReader.getSystemProperty("ro.build.display.id"));
        assertFalse(PushCapability.isPushEnabled().success);
        assertFalse(PushCapability.isPushAllowed().success);
        // The same invoker runs a static method of a class that exists.
        assertEquals(Integer.valueOf(42), Host.of("java.lang.Integer").method("parseInt", String.class)
                .invokeStatic("42").value);
    }

    @Test
    public void oneShotAlarmRunsItsTaskOnceWhenItsBroadcastArrivesAndStartsAgainAfterACancel() {
        AtomicInteger runs = new AtomicInteger();
        AlarmTimer timer = new AlarmTimer(context, runs::incrementAndGet, 1000);
        // The alarm service name is hidden (""), so no AlarmManager is found once the receiver is up.
        assertThrows(NullPointerException.class, timer::start);
        context.sendBroadcast(new Intent(""));
        ShadowLooper.idleMainLooper();
        context.sendBroadcast(new Intent(""));
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.get());
        timer.cancel();
        // A cancelled timer can be started again: start gets as far as the missing AlarmManager once more.
        assertThrows(NullPointerException.class, timer::start);
        timer.cancel();
        assertThrows(NullPointerException.class, timer::start);
        timer.cancel();
    }
}
