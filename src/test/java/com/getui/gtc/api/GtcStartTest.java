/*
 * Robolectric tests of the GTC SDK's startup and of its id broadcast. The first test creates
 * GtcProvider, then drives the paused looper of the thread named gtc-schedule. Idling that looper
 * runs the startup work, and idling it ten more seconds runs the delayed reports. The second test
 * calls SdkIdCallback.onSuccess directly and inspects the broadcasts it sends.
 */
package com.getui.gtc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.SdkIdCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.List;

/** GTC's start from its manifest provider, and the id announcement. */
@RunWith(RobolectricTestRunner.class)
public class GtcStartTest {

    /**
     * The cast holds only in Robolectric's paused looper mode; only that shadow offers idle,
     * idleFor and getNextScheduledTaskTime as used here.
     */
    static ShadowPausedLooper queue() {
        return (ShadowPausedLooper) shadowOf(queueLooper());
    }

    static Looper queueLooper() {
        // Looks the looper up by thread name on every call, and fails the test if that thread has
        // not yet prepared a looper.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("gtc-schedule".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("no schedule queue");
    }

    @Test
    public void providerStartsIdServersAndTenSecondReports() {
        Application app = RuntimeEnvironment.getApplication();
        // Creating the provider runs its onCreate, which is what starts the SDK in this test.
        Robolectric.buildContentProvider(GtcProvider.class).create();
        assertEquals(app, GtcProvider.context());

        queue().idle();
        // init() set up the (hidden, "") server list, then stopped at getDatabasePath("").
        assertEquals("", ServerManager.getServer(""));
        assertNull(DeviceIdManager.clientId);
        // TaskScheduler queued the two reports 10 s ahead; they run and the queue lives on.
        assertTrue(queue().getNextScheduledTaskTime().toMillis() > 0);
        queue().idleFor(Duration.ofSeconds(10));
        // A next scheduled time of zero means nothing is left queued.
        assertEquals(0, queue().getNextScheduledTaskTime().toMillis());
        assertTrue(queueLooper().getThread().isAlive());
    }

    @Test
    public void sdkIdCallbackBroadcastsIdInOwnPackage() {
        Application app = RuntimeEnvironment.getApplication();
        // The callback is given the context, a version string, an int and the app id; onSuccess
        // then receives the client id to announce.
        new SdkIdCallback(app, "3.3.0.0", 0, "appid").onSuccess("cid1");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getAction());
        assertEquals("3.3.0.0", sent.get(1).getAction());
        for (Intent intent : sent) {
            assertEquals(app.getPackageName(), intent.getPackage());
            assertEquals("cid1", intent.getStringExtra(""));
        }
    }
}
